/*
 * Uploads the DELIVERED_MASTER_DETAILS rows still marked pending and records the server's verdict
 * on each. syncDeliveryData checks for pending rows, builds a JSON array of them and posts it as
 * the deliveredJSON form field to SAVE_DELIVERY_DATA_URL. On reply it writes each returned status
 * into upload_status for the matching BillNo. Each helper opens the database, runs one query and
 * closes it, reusing the single mydb field. Outcomes are reported through Toasts and the CallBack.
 */
package in.brabevel.easyenterprise.robustinvoice.utils.ServerDbTransaction;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import in.brabevel.easyenterprise.robustinvoice.utils.constants.Constants;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaveDeliveryDataToServer {

    private SQLiteDatabase mydb;
    private Constants constants = new Constants();
    private JSONArray products = null;

    /**
     * Filled by the constructor from the first INFO row; stays empty when INFO has no rows or the
     * read fails.
     */
    private String user = "";
    private String godown = "";
    private Context context;

    public SaveDeliveryDataToServer(Context context) {
        this.context = context;
        getUserDetails();
    }

    public static SaveDeliveryDataToServer getInstance(Context context) {
        return new SaveDeliveryDataToServer(context);
    }

    /**
     * Any exception here becomes a Toast, and the object is still built with user and godown left
     * empty.
     */
    private void getUserDetails() {
        try {
            mydb = context.openOrCreateDatabase(constants.DBNAME, Context.MODE_PRIVATE, null);
            Cursor cursor2 = mydb.rawQuery("SELECT username,godown FROM INFO", null);

            if (cursor2.moveToFirst()) {
                user = cursor2.getString(0);
                godown = cursor2.getString(1);
            }
            cursor2.close();
            mydb.close();

        } catch (Exception e) {
            Toast.makeText(context, e.getMessage().toString(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Runs the upload with a callback that ignores every event, for callers that only need the
     * Toasts.
     */
    public void syncDeliveryData() {
        syncDeliveryData(new CallBack() {
            @Override
            public void onSart() {

            }

            @Override
            public void onSuccess(int flag, Object result) {

            }

            @Override
            public void onError(int flag, Object result) {

            }
        });
    }

    public void syncDeliveryData(final CallBack callBack) {

        // The JSON is composed here only for logging and is composed again for the request, so the
        // pending rows are read twice.
        Log.d("TAG==>", composeDeliveryDataJSON());
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();

        // getDelivery and dbDeliverySyncCount select the same pending rows, and only the size of
        // getDelivery's list is used.
        if (getDelivery().size() != 0) {
            Log.d("TAG==>","HAiiii");

            if (dbDeliverySyncCount() != 0) {

                Log.d("TAG==>","HAiiii222");

                // onSart fires only when a request is about to be sent.
                callBack.onSart();
                params.put("deliveredJSON", composeDeliveryDataJSON());
                // The post is asynchronous, so this method returns before any reply is handled or
                // any status is updated.
                client.post(constants.SAVE_DELIVERY_DATA_URL, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        System.out.println("response is : ");
                        String response = new String(responseBody);
                        System.out.println("response is : " + response);
                        try {
                            // Server answers with the id and new status of each uploaded bill
                            JSONArray arr = new JSONArray(response);
                            System.out.println(arr.length());
                            // A missing id or status key throws JSONException, which stops the
                            // loop and ends in onError with flag 1. Rows updated before that point
                            // keep their new status.
                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject obj = (JSONObject) arr.get(i);
                                System.out.println(obj.get("id"));
                                System.out.println(obj.get("status"));

                                // For example, a reply of [{"id":"B12","status":"uploaded"}] sets
                                // upload_status to uploaded on rows whose BillNo is B12. Any
                                // status other than pending keeps those rows out of the next sync.
                                updateDeliverySyncStatus(obj.get("id").toString(), obj.get("status").toString());
                            }
                            Toast.makeText(context, "Delivered Data Uploaded!", Toast.LENGTH_LONG).show();
                            callBack.onSuccess(1, "success");
                        } catch (JSONException e) {
                            Toast.makeText(context, "Error Occured [Server's JSON response might be invalid]!", Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                            callBack.onError(1, "error");
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable error) {
                        // Flag 0 marks an HTTP failure, as against flag 1 for an unreadable reply;
                        // the callback fires before the Toast is chosen.
                        callBack.onError(0, "error");
                        // Any status other than 404 or 500 is reported as a connection problem.
                        if (statusCode == 404) {
                            Toast.makeText(context, "Requested resource not found", Toast.LENGTH_LONG).show();
                        } else if (statusCode == 500) {
                            Toast.makeText(context, "Something went wrong at server end", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(context, "Please connect to internet!", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            } else {
                Toast.makeText(context, "App and Server are in Sync!", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(context, "No Saved Bill Found", Toast.LENGTH_LONG).show();
            // With no pending rows the callback gets onError with flag 1 and the text success. The
            // in-sync branch above calls no callback.
            callBack.onError(1, "success");
        }

    }

    /**
     * Matches on BillNo, so every local row sharing that bill number gets the same status.
     */
    private void updateDeliverySyncStatus(String user_submitted_id, String status) {
        mydb = context.openOrCreateDatabase(constants.DBNAME, Context.MODE_PRIVATE, null);

        String updateQuery = "Update DELIVERED_MASTER_DETAILS set upload_status = ? where BillNo=? ";
        Log.d("query", updateQuery);
        mydb.execSQL(updateQuery, new Object[]{status, user_submitted_id});
        mydb.close();
    }

    /**
     * Returns one map per pending row; syncDeliveryData uses only the list's size.
     */
    private ArrayList<HashMap<String, String>> getDelivery() {

        ArrayList<HashMap<String, String>> wordList;
        wordList = new ArrayList<HashMap<String, String>>();
        mydb = context.openOrCreateDatabase(constants.DBNAME, Context.MODE_PRIVATE, null);
        Cursor cursor = mydb.rawQuery("SELECT * FROM DELIVERED_MASTER_DETAILS WHERE upload_status = 'pending' ", null);

        if (cursor.moveToFirst()) {
            do {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("name", cursor.getString(1));
                map.put("amount", cursor.getString(2));
                map.put("date1", cursor.getString(3));

                wordList.add(map);
            } while (cursor.moveToNext());
        }
        cursor.close();
        mydb.close();
        return wordList;
    }

    /**
     * Counts the same pending rows that getDelivery reads, using the cursor's row count.
     */
    private int dbDeliverySyncCount() {
        int count = 0;
        mydb = context.openOrCreateDatabase(constants.DBNAME, Context.MODE_PRIVATE, null);
        Cursor cursor = mydb.rawQuery("SELECT * FROM DELIVERED_MASTER_DETAILS where upload_status = 'pending' ", null);
        count = cursor.getCount();
        cursor.close();
        mydb.close();
        return count;
    }

    private String composeDeliveryDataJSON() {
        ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();

        mydb = context.openOrCreateDatabase(constants.DBNAME, Context.MODE_PRIVATE, null);

        // GROUP BY yields one row per delivered_local_app_user_entry_id, so two pending rows with
        // entry id 7 become a single JSON object. SQLite picks which row supplies the ungrouped
        // columns.
        Cursor cursor = mydb.rawQuery("SELECT  * FROM DELIVERED_MASTER_DETAILS where upload_status = 'pending' GROUP BY delivered_local_app_user_entry_id", null);


        if (cursor.moveToFirst()) {
            do {
                HashMap<String, String> map = new HashMap<String, String>();
                // Values are read by position, so this mapping relies on the table's column order;
                // column 6 is not sent.
                map.put("BillNo", cursor.getString(0));
                map.put("BillDate", cursor.getString(1));
                map.put("BillPartyName", cursor.getString(2));
                map.put("Lorry", cursor.getString(3));
                map.put("delivered_date", cursor.getString(4));
                map.put("delivered_local_app_user_entry_id", cursor.getString(5));
                map.put("delivery_status", cursor.getString(7));
                map.put("imageData", cursor.getString(8));
                map.put("delivered_user", cursor.getString(9));

                dataList.add(map);
            } while (cursor.moveToNext());
        }
        cursor.close();
        mydb.close();

        Gson gson = new GsonBuilder().create();
        // Gives a JSON array of string-to-string objects, or [] when nothing is pending.
        return gson.toJson(dataList);
    }

}
