/*
 * Keeps a temporary sales-return item list in TEMP_SALES_RETURN_BILL keyed by item name. It also
 * clears TEMPLIST entries for a table number and reads a price or unit column, chosen by the
 * caller, from PRODUCTS. Each method opens the database named by constants.DBNAME through the
 * context argument, runs its statements and closes it, using the mydb and constants members
 * inherited from SupperActivity. Errors are logged, or shown as a Toast by the two delete methods.
 */
package in.brabevel.easyenterprise.robustinvoice.utils;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.widget.Toast;

import in.brabevel.easyenterprise.robustinvoice.activity.SupperActivity;
import in.brabevel.easyenterprise.robustinvoice.utils.models.OrderListModel;

public class TempDataManagerForSalesReturn extends SupperActivity {

    /**
     * Works as an upsert on itemname. An existing row has only qty, unit and price replaced, so
     * img, tax and itemcode keep the values from the first insert. Every value goes through
     * String.valueOf, so a null getter result is stored as the text null.
     */
    public void insertItem(Context context, OrderListModel orderListModel ){
        try {

            mydb = context.openOrCreateDatabase(constants.DBNAME, Context.MODE_PRIVATE, null);
            // If several rows share this itemname, the UPDATE below changes all of them.
            Cursor cursor = mydb.rawQuery("SELECT * FROM TEMP_SALES_RETURN_BILL WHERE itemname = ? ", new String[]{String.valueOf(orderListModel.getItemName())});

            // Update the existing row for this item, otherwise add a new one
            if (cursor.moveToFirst()) {
                mydb.execSQL("UPDATE TEMP_SALES_RETURN_BILL SET qty=?, unit = ?, price = ? WHERE itemname = ? ", new Object[]{String.valueOf(orderListModel.getQty()), String.valueOf(orderListModel.getUnit()), String.valueOf(orderListModel.getPrice()), String.valueOf(orderListModel.getItemName())});
                cursor.close();
                mydb.close();
                Log.d("db update", "working");
            }else{
                mydb.execSQL("INSERT INTO TEMP_SALES_RETURN_BILL(itemname, price, qty,unit, img,tax,itemcode) VALUES(?,?,?,?,?,?,?) ", new Object[]{String.valueOf(orderListModel.getItemName()), String.valueOf(orderListModel.getPrice()), String.valueOf(orderListModel.getQty()), String.valueOf(orderListModel.getUnit()), String.valueOf(orderListModel.getImage()), String.valueOf(orderListModel.getTax()), String.valueOf(orderListModel.getItemcode())});
                cursor.close();
                mydb.close();
                Log.d("db insertion", "working");
            }

        }catch (Exception e){
            Log.d("Selection error:",e.toString());
        }
    }


    /**
     * Removes every row with this itemname.
     */
    public void deleteItem(Context context,String item){
        try {
            mydb = context.openOrCreateDatabase(constants.DBNAME, Context.MODE_PRIVATE, null);
            mydb.execSQL("delete from TEMP_SALES_RETURN_BILL where itemname = ?", new Object[]{String.valueOf(item)});
            Log.d("db deletion", "working");
            mydb.close();
        }catch (Exception e){
            Toast.makeText(getApplicationContext(), "Delete ERROR!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Clears TEMPLIST, not TEMP_SALES_RETURN_BILL, for the given table number.
     */
    public void deleteTempData(Context context,String tableno){
        try {
            mydb = context.openOrCreateDatabase(constants.DBNAME, Context.MODE_PRIVATE, null);
            mydb.execSQL("DELETE FROM  TEMPLIST where tableno=?", new Object[]{String.valueOf(tableno)});
            Log.d("db temp deletion", "working");
            mydb.close();
        }catch (Exception e){
            Toast.makeText(getApplicationContext(), "Delete ERROR!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * pricelevel is spliced in as the column name, so it must name a PRODUCTS column. Returns the
     * value from the first matching row, or 0 when no row matches or the query fails.
     */
    public double getUnitPrice(Context context,String itemname, String pricelevel){
        double price =0;
        try {
            mydb = context.openOrCreateDatabase(constants.DBNAME, Context.MODE_PRIVATE, null);
            Cursor cursor = mydb.rawQuery("SELECT "+pricelevel+"  FROM PRODUCTS WHERE itemname = ? ", new String[]{String.valueOf(itemname)});
            if (cursor.moveToFirst()) {
                price = cursor.getDouble(0);
            }
            cursor.close();
            mydb.close();
        }catch (Exception e){
            Log.d("Selection error:",e.toString());
        }
        return price;
    }

    /**
     * unitNo names the PRODUCTS column to read. Returns an empty string when the item is not found
     * or the query fails.
     */
    public String getUnit(Context context,String unitNo,String itemname){
        String unit ="";
        try {
            mydb = context.openOrCreateDatabase(constants.DBNAME, Context.MODE_PRIVATE, null);
            Cursor cursor = mydb.rawQuery("SELECT "+unitNo+"  FROM PRODUCTS WHERE itemname = ? ", new String[]{String.valueOf(itemname)});
            if (cursor.moveToFirst()) {
                unit = cursor.getString(0);
            }
            cursor.close();
            mydb.close();
        }catch (Exception e){
            Log.d("Selection error:",e.toString());
        }
        return unit;
    }

}
