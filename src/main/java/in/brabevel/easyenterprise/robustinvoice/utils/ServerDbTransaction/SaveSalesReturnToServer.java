/*
 * Uploads pending sales-return bills, sending item lines from SAVED_SALES_RETURN_BILL and one
 * master row per entry from SR_MASTER_DETAILS in a single POST. It writes each returned status to
 * both tables by local_app_user_entry_id. The callback receives the last returned bill number.
 * After a successful parse it starts a GPS upload through SaveGPStoServer. It extends Utils for
 * the toast, log and cur2Json helpers called here.
 */
package in.brabevel.easyenterprise.robustinvoice.utils.ServerDbTransaction;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import in.brabevel.easyenterprise.robustinvoice.utils.Utils;
import in.brabevel.easyenterprise.robustinvoice.utils.constants.Constants;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaveSalesReturnToServer extends Utils {

    /**
     * Every helper reopens and closes this handle, so they run one after another.
     */
    private SQLiteDatabase mydb;
    private Constants constants = new Constants();
    private JSONArray products = null;
    private Context context;
    /**
     * Read from INFO in the constructor. The item payload takes godown from the bill row's own
     * column 6.
     */
    private String user="";
    private String godown="";

    public SaveSalesReturnToServer(Context context){
        this.context = context;
        getUserDetails();
    }

    /**
     * Creates a new instance, and reads INFO again, on every call.
     */
    public static SaveSalesReturnToServer getInstance(Context context){
        return new SaveSalesReturnToServer(context);
    }

    /**
     * Uses only the first INFO row. Any exception is shown as a toast, and the fields stay empty.
     */
    private void getUserDetails(){
        try {
            mydb = context.openOrCreateDatabase(constants.DBNAME, android.content.Context.MODE_PRIVATE, null);
            Cursor cursor1 = mydb.rawQuery("SELECT username,godown FROM INFO",null);
            if (cursor1.moveToFirst()){
                user=cursor1.getString(0);
                godown=cursor1.getString(1);
            }
            cursor1.close();
            mydb.close();
        } catch (Exception e) {
            Toast.makeText(context,e.getMessage().toString(),Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Reads every bill row whatever its upload_status, so it shows whether any bill was ever
     * saved. On an exception it shows a toast and returns whatever rows were gathered before it.
     */
    private ArrayList< HashMap<String, String> > getSavedBills() {
        ArrayList< HashMap<String, String> > wordList = new ArrayList<>();
        try {
            String selectQuery = "SELECT * FROM SAVED_SALES_RETURN_BILL";
            mydb = context.openOrCreateDatabase(constants.DBNAME, android.content.Context.MODE_PRIVATE, null);
            Cursor cursor = mydb.rawQuery(selectQuery,null);
            if (cursor.moveToFirst()) {
                do {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("userId", cursor.getString(0));
                    map.put("userName", cursor.getString(1));
                    wordList.add(map);
                } while (cursor.moveToNext());
            }
            cursor.close();
            mydb.close();
        }catch (Exception e){
            toast(context,e.getMessage());
        }

        return wordList;
    }

    /**
     * One master row per entry group goes through the inherited cur2Json. If no rows are pending,
     * this returns "" rather than an empty JSON array.
     */
    private String composeSalesReturnSrMasterDetailsJSON(){
        mydb = context.openOrCreateDatabase(constants.DBNAME, android.content.Context.MODE_PRIVATE, null);
        String selectQuery = "SELECT * FROM SR_MASTER_DETAILS WHERE upload_status = 'pending' group by local_app_user_entry_id";
        Cursor cursor = mydb.rawQuery(selectQuery,null);
        String cursor2Json = "";
        if(cursor.moveToFirst()){
            cursor2Json = cur2Json(cursor).toString();
        }
        cursor.close();
        mydb.close(); // Closing database connection
        return cursor2Json;
    }

    /**
     * Prices and tax rates are formatted as "0.00". For example, price 100, quantity 3 and tax 5
     * give taxAmount 100×3×5/100 = 15.00. A price or tax column that is not numeric text makes
     * parseDouble throw NumberFormatException out of this method.
     */
    private String composeSalesReturnBillJSONfromSQLite(){
        DecimalFormat df = new DecimalFormat("0.00");
        ArrayList< HashMap<String, String> > wordList = new ArrayList<>();
        String selectQuery = "SELECT  * FROM SAVED_SALES_RETURN_BILL where upload_status = 'pending'  ";
        mydb = context.openOrCreateDatabase(constants.DBNAME, android.content.Context.MODE_PRIVATE, null);
        Cursor cursor = mydb.rawQuery(selectQuery,null);
        if (cursor.moveToFirst()) {
            do {
                HashMap<String, String> map = new HashMap<>();
                map.put("id", cursor.getString(0));
                map.put("itemname", cursor.getString(1));
                // itemcode comes from column 15, while columns 10 and onward otherwise map in
                // order, with column 10 itself not sent.
                map.put("itemcode", cursor.getString(15));
                map.put("price", df.format(Double.parseDouble(cursor.getString(2))));
                map.put("qty", cursor.getString(3));
                map.put("unit", cursor.getString(4));
                map.put("party", cursor.getString(5));
                map.put("godown", cursor.getString(6));
                map.put("employee", cursor.getString(7));
                map.put("date1", cursor.getString(8));
                map.put("invno", cursor.getString(9));
                map.put("serial_no", cursor.getString(11));
                map.put("local_app_user_entry_id", cursor.getString(12));
                map.put("bill_type", cursor.getString(13));
                map.put("taxPercentage",df.format(Double.parseDouble(cursor.getString(14))));
                map.put("taxAmount",df.format(cursor.getDouble(2) * cursor.getDouble(3) * cursor.getDouble(14) / 100)); //exclude tax
                wordList.add(map);
            } while (cursor.moveToNext());
        }

        cursor.close();
        mydb.close(); // Closing database connection
        return new GsonBuilder().create().toJson(wordList);
    }

    /**
     * Counts pending bill item rows; several rows can belong to one entry.
     */
    private int dbSyncCount(){
        int count = 0;
        String selectQuery = "SELECT * FROM SAVED_SALES_RETURN_BILL where upload_status = 'pending' ";
        mydb = context.openOrCreateDatabase(constants.DBNAME, android.content.Context.MODE_PRIVATE, null);
        Cursor cursor = mydb.rawQuery(selectQuery, null);
        count = cursor.getCount();
        cursor.close();
        mydb.close();
        return count;
    }

    /**
     * The returned id is matched against local_app_user_entry_id, not the row id. Both tables are
     * updated together, so an entry's items and its master row leave pending in the same step. An
     * exception is shown as a toast, and the second update is skipped if the first throws.
     */
    private void updateSyncStatus(String id ,String status){
        try {
            mydb = context.openOrCreateDatabase(constants.DBNAME, android.content.Context.MODE_PRIVATE, null);

            String updateQuery = "Update SAVED_SALES_RETURN_BILL set upload_status = ? where local_app_user_entry_id = ? ";
            String updateMasterQuery = "Update SR_MASTER_DETAILS set upload_status = ? where local_app_user_entry_id = ? ";

            mydb.execSQL(updateQuery, new Object[]{status, id});
            mydb.execSQL(updateMasterQuery, new Object[]{status, id});

            mydb.close();

        }catch (Exception e){
            toast(context,e.getMessage());
        }

    }

    public void uploadNewSalesReturnBillsToServer(final CallBack callback){
        // The timeout is 5×60×1000 = 300000 ms, five minutes.
        AsyncHttpClient client = new AsyncHttpClient(); client.setTimeout(5*60*1000);
        RequestParams params = new RequestParams();
        log("Bill==>"+composeSalesReturnBillJSONfromSQLite());
        log("Master==>"+composeSalesReturnSrMasterDetailsJSON());
        ArrayList <HashMap<String,String>> array = getSavedBills();
        // The first gate checks for any saved bill at all; the second checks for pending ones.
        if( array.size() != 0 ){
            if( dbSyncCount() != 0 )
            {
                // onSart fires only on the path that sends a request.
                callback.onSart();
                    params.put("salesReturnBillItems", composeSalesReturnBillJSONfromSQLite());
                    params.put("salesBillSrMasterDetails",composeSalesReturnSrMasterDetailsJSON());
                    // The POST is asynchronous, so the method returns before either handler runs.
                    client.post(constants.SAVE_SALES_RETURN_URL, params ,new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            System.out.println("response is : ");
                            String str = new String(responseBody);
                            System.out.println("response is : " + str);
                            System.out.println(str);
                            JSONArray arr ;
                            JSONObject obj;
                            try {
                                // The body must be a JSON array of objects with "id", "status" and
                                // "bill_no". A missing key raises JSONException, and entries
                                // already processed keep their updated status.
                                arr = new JSONArray(str);
                                System.out.println(arr.length());
                                String billNo = "";
                                for(int i=0; i < arr.length(); i++){
                                    obj = (JSONObject)arr.get(i);
                                    System.out.println(obj.get("id"));
                                    System.out.println(obj.get("status"));
                                    // Each pass overwrites billNo, so the callback receives the
                                    // last entry's bill number, or "" if the array is empty.
                                    billNo = obj.getString("bill_no");
                                    updateSyncStatus(obj.get("id").toString(),obj.get("status").toString());
                                }
                                // A status code of 0 here marks a real upload. The nothing-pending
                                // branch reports onSuccess(1,"success") instead.
                                callback.onSuccess(0,billNo);
                                Toast.makeText(context, "Sales Return Uploaded", Toast.LENGTH_LONG).show();
                                // The GPS upload runs only after a response parsed successfully,
                                // and its callback ignores every event.
                                SaveGPStoServer.getInstance(context).syncGps();
                            } catch (JSONException e) {
                                Toast.makeText(context, "Error Occured [Server's JSON response might be invalid]!", Toast.LENGTH_LONG).show();
                                e.printStackTrace();
                                // A response that could not be parsed reports code 1. An HTTP
                                // failure below reports 0, and no saved bills also reports 1.
                                callback.onError(1,"failed");
                            }
                        }
                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                            // No status is changed, so every pending bill is sent again on the
                            // next call.
                            callback.onError(0,"failed");
                            if(statusCode == 404){
                                Toast.makeText(context, "Requested resource not found", Toast.LENGTH_LONG).show();
                            }
                            else if(statusCode == 500){
                                Toast.makeText(context, "Something went wrong at server end", Toast.LENGTH_LONG).show();
                            }
                            else{
                                Toast.makeText(context, "Not Connected To Internet", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }else{
                    Toast.makeText(context, "App and Server are in Sync!", Toast.LENGTH_LONG).show();
                    callback.onSuccess(1,"success");
                }
        }
        else{
            // Reached when SAVED_SALES_RETURN_BILL is empty or could not be read.
            Toast.makeText(context, "No Saved Bill Found", Toast.LENGTH_LONG).show();
            callback.onError(1,"failed");
        }
    }

}
