/*
 * onCreate builds one list of header and item rows from PRODUCTS joined with the return lines
 * saved so far. It hands the list to CustomInvoiceReturnAdapter and shows the totals through calc.
 * calc reads TEMP_SALES_RETURN_BILL afresh on each call, so it reflects whatever has been stored
 * since. confirm needs a party and at least one return line. It then passes the party on through
 * Constants.party and replaces this screen with ConfirmSalesReturnActivity.
 */
package in.brabevel.easyenterprise.robustinvoice.activity.salesReturn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import in.brabevel.easyenterprise.robustinvoice.R;
import in.brabevel.easyenterprise.robustinvoice.activity.SupperActivity;
import in.brabevel.easyenterprise.robustinvoice.utils.adapter.CustomInvoiceReturnAdapter;
import in.brabevel.easyenterprise.robustinvoice.utils.constants.Constants;
import in.brabevel.easyenterprise.robustinvoice.utils.models.OrderListModel;

import java.util.ArrayList;

/**
 * Sales return entry: the party and the products by category, each with its quantity, price and
 * unit kept in TEMP_SALES_RETURN_BILL, and the running total.
 */
public class SalesReturnActivity extends SupperActivity {
    AutoCompleteTextView party;
    ArrayList<OrderListModel> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales_return);
        party = (AutoCompleteTextView) findViewById(R.id.party);
        suggestParties(party);
        try {
            mydb = openOrCreateDatabase(constants.DBNAME, Context.MODE_PRIVATE, null);
            // each category starts with a header row, then its items as the return stands so far
            String category = null;
            // The LEFT JOIN keeps products with no return line, whose qty column is then null.
            // Ordering by category keeps each category together, so its header is added once.
            Cursor cursor = mydb.rawQuery("SELECT p.itemname, p.itemcode, p.base_rate, p.base_unit, p.stock, p.img, p.tax, p.category, "
                    + "t.qty FROM PRODUCTS p LEFT JOIN TEMP_SALES_RETURN_BILL t ON t.itemname = p.itemname "
                    + "ORDER BY p.category ASC, p.itemname ASC", null);
            while (cursor.moveToNext()) {
                // Example: products A and B in Oil and C in Soap give the rows header Oil, A, B,
                // header Soap, C.
                if (!cursor.getString(7).equals(category)) {
                    category = cursor.getString(7);
                    list.add(new OrderListModel("header", category, "", 0, "", "", "", "", "", "", ""));
                }
                // qty is 0 when no return line exists and is otherwise truncated to int, so 2.5
                // becomes 2; unit type and rate type start as the literal base_unit and base_rate.
                list.add(new OrderListModel("item", cursor.getString(0), cursor.getString(1),
                        cursor.isNull(8) ? 0 : (int) cursor.getDouble(8), cursor.getString(2), cursor.getString(3),
                        "base_unit", "base_rate", cursor.getString(4), cursor.getString(5), cursor.getString(6)));
            }
            cursor.close();
            mydb.close();
        } catch (Exception e) {
            toast(e.getMessage());
        }
        // Prefills the party from the shared Constants.party, the same field that confirm writes
        // before leaving.
        party.setText(Constants.party);
        ((ListView) findViewById(R.id.listView)).setAdapter(new CustomInvoiceReturnAdapter(this,
                R.layout.row_sales_return_item, R.layout.row_sales_return_header, list));
        calc(this);
    }

    /**
     * Shows the item count and total of TEMP_SALES_RETURN_BILL on the screen that the context is.
     */
    public void calc(Context context) {
        double count = 0;
        double total = 0;
        try {
            // Opens its own database handle rather than the shared mydb. Because of the cast
            // below, it needs an Activity context that holds totaltxt.
            SQLiteDatabase db = context.openOrCreateDatabase(constants.DBNAME, Context.MODE_PRIVATE, null);
            Cursor cursor = db.rawQuery("SELECT qty, price FROM TEMP_SALES_RETURN_BILL", null);
            while (cursor.moveToNext()) {
                count += cursor.getDouble(0);
                // count sums quantities, not rows: lines with qty 2 at price 10 and qty 3 at price
                // 4 give No. Of Items 5 and Total 32.
                total += cursor.getDouble(0) * cursor.getDouble(1);
            }
            cursor.close();
            db.close();
        } catch (Exception e) {
            log(e.getMessage());
        }
        ((TextView) ((Activity) context).findViewById(R.id.totaltxt))
                .setText("No. Of Items : " + (int) count + "\nTotal : " + df.format(total));
    }

    public void confirm(View view) {
        String name = party.getText().toString().trim();
        if (name.equals("")) {
            toast("Please select a party!");
            return;
        }
        mydb = openOrCreateDatabase(constants.DBNAME, Context.MODE_PRIVATE, null);
        // Counts lines, so a return with any stored line passes even when its quantities are zero.
        Cursor cursor = mydb.rawQuery("SELECT count(*) FROM TEMP_SALES_RETURN_BILL", null);
        cursor.moveToFirst();
        int items = cursor.getInt(0);
        cursor.close();
        mydb.close();
        if (items == 0) {
            toast("Please add products to return!");
            return;
        }
        Constants.party = name;
        i = new Intent(getApplicationContext(), ConfirmSalesReturnActivity.class);
        startActivity(i);
        finish();
    }
}
