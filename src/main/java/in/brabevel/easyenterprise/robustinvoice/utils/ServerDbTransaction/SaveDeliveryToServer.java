/*
 * Uploads the DELIVERED_MASTER_DETAILS rows still marked pending as the usersJSON form field to
 * SAVE_DEBIT_URL. It writes the server's status for each entry back into upload_status, matching
 * on delivered_local_app_user_entry_id. syncDelivery checks for pending rows, composes a JSON
 * array from the first eight columns, posts it asynchronously and handles the reply in the
 * response handler. Each helper opens and closes the database around one query, reusing the mydb
 * field.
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

public class SaveDeliveryToServer {

    private SQLiteDatabase mydb;
    private Constants constants = new Constants();
    private JSONArray products = null;

    /**
     * Filled from the first INFO row by the constructor; stays empty when INFO has no rows or the
     * read fails.
     */
    private String user = "";
    private String godown = "";
    private Context context;

    public SaveDeliveryToServer(Context context) {
        this.context = context;
        getUserDetails();
    }

    public static SaveDeliveryToServer getInstance(Context context) {
        return new SaveDeliveryToServer(context);
    }

    /**
     * Any exception here becomes a Toast, and construction still finishes.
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
     * Runs the upload with a callback that ignores every event.
     */
    public void syncDelivery() {
        syncDelivery(new CallBack() {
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

    public void syncDelivery(final CallBack callBack) {

        // Composed once here for logging and again for the request.
        Log.d("TAG==>", composeDeliveryDataJSON());
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();

        // With no pending rows only the No Saved Bill Found Toast appears. No callback method is
        // called on that path or on the in-sync path.
        if (getDelivery().size() != 0) {

            if (dbDeliverySyncCount() != 0) {
                // onSart fires only when a request is about to be sent.
                callBack.onSart();
                params.put("usersJSON", composeDeliveryDataJSON());
                // The post is asynchronous, so this method returns before the reply is processed.
                client.post(constants.SAVE_DEBIT_URL, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        System.out.println("response is : ");
                        String response = new String(responseBody);
                        System.out.println("response is : " + response);
                        try {
                            // Server answers with the id and new status of each uploaded entry
                            JSONArray arr = new JSONArray(response);
                            System.out.println(arr.length());
                            // A missing id or status key throws JSONException and stops the loop.
                            // Entries updated earlier in the loop keep their new status.
                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject obj = (JSONObject) arr.get(i);
                                System.out.println(obj.get("id"));
                                System.out.println(obj.get("status"));

                                // For example, a reply of [{"id":"7","status":"uploaded"}] sets
                                // upload_status to uploaded on every row whose
                                // delivered_local_app_user_entry_id is 7. That matches the
                                // grouping used when the request was composed.
                                updateDeliverySyncStatus(obj.get("id").toString(), obj.get("status").toString());
                            }
                            Toast.makeText(context, "Reciept Uploaded!", Toast.LENGTH_LONG).show();
                            callBack.onSuccess(1, "success");
                        } catch (JSONException e) {
                            Toast.makeText(context, "Error Occured [Server's JSON response might be invalid]!", Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                            // A reply that is not a JSON array of id and status objects ends in
                            // onError with flag 0.
                            callBack.onError(0, "error");
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable error) {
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
        }

    }

    /**
     * Keyed by entry id, so all rows of one grouped entry change together.
     */
    private void updateDeliverySyncStatus(String user_submitted_id, String status) {
        mydb = context.openOrCreateDatabase(constants.DBNAME, Context.MODE_PRIVATE, null);

        String updateQuery = "Update DELIVERED_MASTER_DETAILS set upload_status = ? where delivered_local_app_user_entry_id=? ";
        Log.d("query", updateQuery);
        mydb.execSQL(updateQuery, new Object[]{status, user_submitted_id});
        mydb.close();
    }

    /**
     * Only the list's size is used; each map holds column 1 under the key BillNo.
     */
    private ArrayList<HashMap<String, String>> getDelivery() {

        ArrayList<HashMap<String, String>> wordList;
        wordList = new ArrayList<HashMap<String, String>>();
        mydb = context.openOrCreateDatabase(constants.DBNAME, Context.MODE_PRIVATE, null);
        Cursor cursor = mydb.rawQuery("SELECT * FROM DELIVERED_MASTER_DETAILS WHERE upload_status = 'pending' ", null);

        if (cursor.moveToFirst()) {
            do {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("BillNo", cursor.getString(1));
                wordList.add(map);
            } while (cursor.moveToNext());
        }
        cursor.close();
        mydb.close();
        return wordList;
    }

    /**
     * Counts the same pending rows that getDelivery reads.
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

        // GROUP BY yields one row per delivered_local_app_user_entry_id, so pending rows sharing
        // an entry id are sent as one object, with SQLite picking which row supplies the other
        // columns.
        Cursor cursor = mydb.rawQuery("SELECT  * FROM DELIVERED_MASTER_DETAILS where upload_status = 'pending' GROUP BY delivered_local_app_user_entry_id", null);


        if (cursor.moveToFirst()) {
            do {
                HashMap<String, String> map = new HashMap<String, String>();
                // Values are read by position, so this relies on the table's column order.
                // delivery_status comes from column 6 and column 7 is sent under imageDate; later
                // columns are not sent.
                map.put("BillNo", cursor.getString(0));
                map.put("BillDate", cursor.getString(1));
                map.put("BillPartyName", cursor.getString(2));
                map.put("Lorry", cursor.getString(3));
                map.put("delivered_date", cursor.getString(4));
                map.put("delivered_local_app_user_entry_id", cursor.getString(5));
                map.put("delivery_status", cursor.getString(6));
                map.put("imageDate", cursor.getString(7));
                dataList.add(map);
            } while (cursor.moveToNext());
        }
        cursor.close();
        mydb.close();

        Gson gson = new GsonBuilder().create();
        // Gives [] when nothing is pending.
        return gson.toJson(dataList);
    }

}
