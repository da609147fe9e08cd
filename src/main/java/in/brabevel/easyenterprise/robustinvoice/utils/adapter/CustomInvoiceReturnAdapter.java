/*
 * Backs an editable sales-return list that mixes header rows with item rows. In item rows the user
 * can change the quantity by typing or with plus and minus buttons, edit the price, and toggle
 * between a base and a secondary unit. Each change writes the row's OrderListModel through
 * TempDataManagerForSalesReturn and then calls calc on a new SalesReturnActivity with the
 * adapter's context. All edits go to the one pack object held by the row, so the stored item and
 * the visible fields follow the same model.
 */
package in.brabevel.easyenterprise.robustinvoice.utils.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.brabevel.easyenterprise.robustinvoice.R;
import in.brabevel.easyenterprise.robustinvoice.activity.salesReturn.SalesReturnActivity;
import in.brabevel.easyenterprise.robustinvoice.utils.TempDataManagerForSalesReturn;
import in.brabevel.easyenterprise.robustinvoice.utils.models.OrderListModel;

import java.util.List;

public class CustomInvoiceReturnAdapter extends ArrayAdapter<OrderListModel> {
    private Context context;
    private List<OrderListModel> items;
    /**
     * One helper instance is shared by every row and listener for all inserts, deletes and unit
     * lookups.
     */
    TempDataManagerForSalesReturn tempDataManagerForReturn = new TempDataManagerForSalesReturn();

    private int itemLayoutResourceId;
    private int headerLayoutResourceId;
    protected static final String LOG_TAG = "CustomInvoiceReturnAdapter";

    public CustomInvoiceReturnAdapter(Context context, int itemLayoutResourceId, int headerLayoutResourceId, List<OrderListModel> items) {
        super(context, itemLayoutResourceId, items);
        this.itemLayoutResourceId = itemLayoutResourceId;
        this.headerLayoutResourceId = headerLayoutResourceId;
        this.context = context;
        this.items = items;

    }

    /**
     * Picks the layout from the model's type: "header" rows get only the separator text, and any
     * other type gets the full editable item layout. A null type would throw here. Rows are
     * inflated fresh on each call, so listeners are attached once per new row view.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        Holder holder = new Holder();
        holder.pack = items.get(position);
        View row;
        if (items.get(position).getType().equals("header")) {
            row = inflater.inflate(headerLayoutResourceId, parent, false);
            holder.itemName = (TextView) row.findViewById(R.id.textSeparator);
            holder.itemName.setText(String.valueOf(holder.pack.getItemName()));
            row.setTag(holder);
        } else {

            row = inflater.inflate(itemLayoutResourceId, parent, false);
            holder.mainLinear = (LinearLayout) row.findViewById(R.id.linearLayout1);
            holder.linearSecond = (LinearLayout) row.findViewById(R.id.linearSecond);
            holder.viewHeight = row.findViewById(R.id.viewHeight);
            holder.itemName = (TextView) row.findViewById(R.id.text);
            holder.qty = (EditText) row.findViewById(R.id.txtqty);
            holder.qty.setSelectAllOnFocus(true);
            holder.imgV = (ImageView) row.findViewById(R.id.imageView1);
            holder.unitBtn = (Button) row.findViewById(R.id.unitbtn);
            clickUnitBtn(holder);
            holder.imgV.setImageBitmap(base64ToBitmap(holder.pack.getImage()));

            holder.price = (EditText) row.findViewById(R.id.price);
            holder.price.setSelectAllOnFocus(true);
            holder.pluse = (Button) row.findViewById(R.id.Button01);
            clickPluseBtn(holder);
            holder.minus = (Button) row.findViewById(R.id.button1);
            clickMinusBtn(holder);
            row.setTag(holder);
            setupItem(holder);
        }
        return row;

    }

    /**
     * The field texts are set before the TextWatchers are added, so filling in the stored quantity
     * and price does not itself store the item or call calc.
     */
    private void setupItem(final Holder holder) {

        holder.itemName.setText(String.valueOf(holder.pack.getItemName()));
        holder.qty.setText(String.valueOf(holder.pack.getQty()));
        holder.price.setText(String.valueOf(holder.pack.getPrice()));
        holder.unitBtn.setText(String.valueOf(holder.pack.getStock()));
        // The post defers the check until after layout, when the item layout has a measured
        // height. A height above 80 is copied to the second layout as its minimum, so that layout
        // is at least as tall.
        holder.mainLinear.post(new Runnable() {
            @Override
            public void run() {
                int lay_height = holder.mainLinear.getMeasuredHeightAndState();
                if (lay_height > 80) {
                    holder.linearSecond.setMinimumHeight(lay_height);
                }
            }
        });
        holder.qty.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                // Runs on every keystroke; an empty or decimal text counts as 0.
                holder.pack.setQty(qtyOf(s));
                // This also runs when the plus and minus buttons call setText, so every button
                // change is stored here as well.
                tempDataManagerForReturn.insertItem(context, holder.pack);
                SalesReturnActivity salesReturnActivity = new SalesReturnActivity();
                salesReturnActivity.calc(context);

            }

        });

        holder.price.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // The price is stored exactly as typed, so an empty or partial entry such as "12."
                // is kept as it is.
                holder.pack.setPrice(s.toString());
                tempDataManagerForReturn.insertItem(context, holder.pack);
                SalesReturnActivity salesReturnActivity = new SalesReturnActivity();
                salesReturnActivity.calc(context);

            }

        });


    }

    public void clickUnitBtn(final Holder holder) {
        holder.unitBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggles the unit. A base_unit row switches to sec_unit with its sec_rate price,
                // and any other unit type switches back to base_unit with base_rate; both lookups
                // go by item name.
                if (holder.pack.getUnitType().equals("base_unit")) {
                    String unit = tempDataManagerForReturn.getUnit(context, "sec_unit", holder.pack.getItemName());
                    double price = tempDataManagerForReturn.getUnitPrice(context, holder.pack.getItemName(), "sec_rate");
                    // A price of 0 leaves the row unchanged, so an item with no price stored for
                    // the other unit stays on its current one.
                    if (price != 0) {
                        holder.unitBtn.setText(unit);
                        // Setting the price text fires the price watcher, which stores the item at
                        // this point, before the unit fields below are updated.
                        holder.price.setText(String.valueOf(price));
                        holder.pack.setUnit(unit);
                        holder.pack.setPrice(String.valueOf(price));
                        holder.pack.setUnitType("sec_unit");
                        holder.pack.setRateType("sec_rate");
                    }
                } else {
                    String unit = tempDataManagerForReturn.getUnit(context, "base_unit", holder.pack.getItemName());
                    double price = tempDataManagerForReturn.getUnitPrice(context, holder.pack.getItemName(), "base_rate");
                    if (price != 0) {
                        holder.unitBtn.setText(unit);
                        holder.price.setText(String.valueOf(price));
                        holder.pack.setUnit(unit);
                        holder.pack.setPrice(String.valueOf(price));
                        holder.pack.setUnitType("base_unit");
                        holder.pack.setRateType("base_rate");
                    }
                }
                // The item is stored again with its new unit only for a nonzero quantity, while
                // calc runs either way.
                if (qtyOf(holder.qty.getText()) != 0) {
                    tempDataManagerForReturn.insertItem(context, holder.pack);
                }
                SalesReturnActivity salesReturnActivity = new SalesReturnActivity();
                salesReturnActivity.calc(context);
            }
        });
    }


    public void clickPluseBtn(final Holder holder) {
        holder.pluse.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // For example, a field showing 3 becomes 4, and an empty field becomes 1. The
                // setText fires the quantity watcher, which already stores the item, and the set
                // and insert below repeat that with the same value.
                int qty = qtyOf(holder.qty.getText()) + 1;
                holder.qty.setText(String.valueOf(qty));
                holder.pack.setQty(qty);
                tempDataManagerForReturn.insertItem(context, holder.pack);
                SalesReturnActivity salesReturnActivity = new SalesReturnActivity();
                salesReturnActivity.calc(context);
            }
        });
    }

    public void clickMinusBtn(final Holder holder) {
        holder.minus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // At 0 the click does nothing, so this button never takes the quantity below 0.
                int qty = qtyOf(holder.qty.getText());
                if (qty != 0) {
                    qty = qty - 1;
                    holder.pack.setQty(qty);
                    holder.qty.setText(String.valueOf(qty));
                    // Going from 1 to 0 deletes the item by name. The setText above has already
                    // fired the watcher's insert with 0, so the delete runs last and removes that
                    // entry.
                    if (qty != 0) {
                        tempDataManagerForReturn.insertItem(context, holder.pack);
                    } else {
                        tempDataManagerForReturn.deleteItem(context, holder.pack.getItemName());
                    }
                    SalesReturnActivity salesReturnActivity = new SalesReturnActivity();
                    salesReturnActivity.calc(context);
                }
            }
        });
    }

    /**
     * The quantity a field shows; an empty or decimal text counts as 0.
     */
    private int qtyOf(CharSequence text) {
        try {
            // Text beyond the int range, such as ten nines, also throws NumberFormatException and
            // gives 0. A leading minus sign parses to a negative value.
            return Integer.parseInt(text.toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * A null string throws on getBytes, and malformed Base64 throws IllegalArgumentException.
     * Bytes that are not an image decode to null, which leaves the ImageView blank.
     */
    private Bitmap base64ToBitmap(String b64) {
        byte[] imageAsBytes = Base64.decode(b64.getBytes(), Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(imageAsBytes, 0,
                imageAsBytes.length);
    }

    /**
     * Header rows fill only pack and itemName, so every other field stays null for them.
     */
    public static class Holder {
        public OrderListModel pack;
        public TextView itemName;
        public EditText price;
        public EditText qty;
        public Button unitBtn;
        public Button pluse;
        public Button minus;
        public ImageView imgV;
        public LinearLayout mainLinear;
        public LinearLayout linearSecond;
        public View viewHeight;
    }

}
