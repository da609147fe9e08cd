/*
 * Shows a read-only list of ConfirmInvoiceModel rows, each with a name, quantity, price, total and
 * a picture decoded from a Base64 string. getView inflates the row, binds its views into a Holder,
 * and decodes the image. It then fills the text fields through setupItem.
 */
package in.brabevel.easyenterprise.robustinvoice.utils.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import in.brabevel.easyenterprise.robustinvoice.R;
import in.brabevel.easyenterprise.robustinvoice.utils.models.ConfirmInvoiceModel;

import java.util.List;

public class CustomConfirmSalesReturnListAdapter extends ArrayAdapter<ConfirmInvoiceModel> {
	
	private int itemLayoutResourceId;
	private Context context;
	private List<ConfirmInvoiceModel> items;

	public CustomConfirmSalesReturnListAdapter(Context context,int itemLayoutResourceId, List<ConfirmInvoiceModel> items) {
		super(context, itemLayoutResourceId, items);
		
		this.itemLayoutResourceId = itemLayoutResourceId;
		this.context = context;
		this.items = items;
	}

	/**
	 * A fresh row is inflated on every call and convertView is not reused, so each row's Holder
	 * always matches the item at position. The cast requires the context passed to the constructor
	 * to be an Activity.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {

		View row = convertView;
		LayoutInflater inflater = ((Activity)context).getLayoutInflater();
		Holder holder = new Holder();
		holder.pack = items.get(position);
		row = inflater.inflate(itemLayoutResourceId, parent,false);
		holder.itemName = (TextView) row.findViewById(R.id.text);
		holder.total = (TextView) row.findViewById(R.id.total);
		holder.price = (TextView) row.findViewById(R.id.price);
		holder.qty = (TextView) row.findViewById(R.id.qty);
		holder.imgV = (ImageView)row.findViewById(R.id.imageView1);
		

		holder.imgV.setImageBitmap(base64ToBitmap(holder.pack.getImage()));
		row.setTag(holder);
		setupItem(holder);
		return row;

	}
	

	/**
	 * String.valueOf turns a null value into the text "null" rather than throwing.
	 */
	private void setupItem(Holder holder) {
		holder.itemName.setText(String.valueOf(holder.pack.getItemName()));
		holder.qty.setText(String.valueOf(holder.pack.getQty()));
		holder.price.setText(String.valueOf(holder.pack.getPrice()));
		holder.total.setText(String.valueOf(holder.pack.getTotal()));
	}

	/**
	 * A null string throws on getBytes, and malformed Base64 makes Base64.decode throw
	 * IllegalArgumentException. Bytes that are not a decodable image make decodeByteArray return
	 * null, which leaves the ImageView empty.
	 */
	private Bitmap base64ToBitmap(String b64) {
		byte[] imageAsBytes = Base64.decode(b64.getBytes(), Base64.DEFAULT);
		return BitmapFactory.decodeByteArray(imageAsBytes, 0,
				imageAsBytes.length);
	}
     

	public static class Holder {
		public ConfirmInvoiceModel pack;
		public TextView itemName;
		public TextView price;
		public TextView qty;
		public TextView total;
		public ImageView imgV;
		
	}
	

	
	
}
