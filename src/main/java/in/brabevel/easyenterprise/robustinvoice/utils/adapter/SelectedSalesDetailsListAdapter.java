/*
 * Turns a list of SelectedSalesDetailsModel line items into list rows, one row per position, each
 * showing the item name, rate, quantity and total. getView inflates the row layout passed to the
 * constructor, binds the four TextViews and the model at that position into a Holder, and sets the
 * holder as the row's tag. setupItem then copies the model's strings into those views.
 */
package in.brabevel.easyenterprise.robustinvoice.utils.adapter;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import in.brabevel.easyenterprise.robustinvoice.R;
import in.brabevel.easyenterprise.robustinvoice.utils.models.SelectedSalesDetailsModel;

import java.util.List;

public class SelectedSalesDetailsListAdapter extends ArrayAdapter{
    private Context context;
    private List<SelectedSalesDetailsModel> items;
    private int itemLayoutResourceId;

    public SelectedSalesDetailsListAdapter(Context context, int itemResourceId, List<SelectedSalesDetailsModel> list) {
        super(context, itemResourceId, list);
        this.itemLayoutResourceId = itemResourceId;
        this.context = context;
        this.items = list;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // The stored context must be an AppCompatActivity because it is cast to one to get its
        // inflater; any other Context throws ClassCastException here.
        LayoutInflater inflater = ((AppCompatActivity) context).getLayoutInflater();

        //inflate a new view and setup the view holder for future use
        final Holder holder = new Holder();
        holder.pack = items.get(position);

        // A new row is inflated on each call. Passing false for attachToRoot lets the ListView add
        // the row itself, while parent still supplies the layout params.
        convertView = inflater.inflate(itemLayoutResourceId, parent, false);
        holder.itemName = (TextView) convertView.findViewById(R.id.itemName);
        holder.itemAmount = (TextView) convertView.findViewById(R.id.itemAmount);
        holder.itemQty= (TextView) convertView.findViewById(R.id.itemQty);
        holder.itemTotal= (TextView) convertView.findViewById(R.id.itemTotal);
        convertView.setTag(holder);

        setupItem(holder);
        return convertView;


    }
    /**
     * String.valueOf turns a null field into the visible text "null", because the String argument
     * resolves to valueOf(Object).
     */
    private void setupItem(Holder holder) {
        holder.itemName.setText(String.valueOf(holder.pack.getItem()));
        holder.itemAmount.setText(String.valueOf(holder.pack.getRate()));
        holder.itemQty.setText(String.valueOf(holder.pack.getQty()));
        holder.itemTotal.setText(String.valueOf(holder.pack.getTotal()));
    }

    /**
     * Keeps a row's views together with the model it displays, and is stored as that row's tag.
     */
    public static class Holder {
        public TextView itemName;
        public TextView itemAmount;
        public TextView itemQty;
        public TextView itemTotal;
        public SelectedSalesDetailsModel pack;
    }
}
