/*
 * Uploads pending DEBIT receipt rows to a server, sending one row per local_app_user_entry_id
 * group. The server's status is then applied to every row of each group. The constructor reads
 * username and godown from INFO, and they are attached to each sent row. syncDebitReciept checks
 * for pending rows, builds the JSON payload, posts it as "usersJSON", and updates rows from the
 * returned id and status pairs. The callback hears about every outcome, including the cases where
 * nothing is sent.
 */
package in.brabevel.easyenterprise.robustinvoice.utils.ServerDbTransaction;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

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

public class SaveRecieptToServer {

    /**
     * Each helper reopens and closes this handle, so calls must not overlap.
     */
    private SQLiteDatabase mydb;
    private Constants constants = new Constants();
    private JSONArray products = null;
    private Context context;
    /**
     * These stay empty if INFO has no row or the read throws, and they are sent that way.
     */
    private String user="";
    private String godown="";

    public SaveRecieptToServer(Context context){
        this.context = context;
        getUserDetails();
    }

    /**
     * Each call builds a new instance and reads INFO again.
     */
    public static SaveRecieptToServer getInstance(Context context){
        return new SaveRecieptToServer(context);
    }

    /**
     * Uses only the first INFO row. On any exception it shows the message as a toast and keeps the
     * defaults.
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
     * Uses a callback that ignores all events, so only toasts report the result.
     */
    public void syncDebitReciept(){
        syncDebitReciept(new CallBack() {
            @Override
            public void onSart() {

            }

            @Override
            public void onSuccess(int statusCode, Object object) {

            }

            @Override
            public void onError(int statusCode, Object object) {

            }
        });

    }

    /**
     * The three outcomes reach the callback differently: an upload ends in onSuccess(1,"success")
     * or onError(0,"error"); nothing pending gives onSuccess(1,"success"); no DEBIT rows at all
     * gives onError(1,"error").
     */
    public void syncDebitReciept(final CallBack callback){


        Log.d("TAG==>",composeDebitRecieptJSON());
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        // getDebit is used here only to test whether any pending row exists.
        ArrayList<HashMap<String,String>> dbArray = getDebit();
        if(dbArray.size()!=0){
            if(dbDebitSyncCount()!=0) {
                callback.onSart();
                params.put("usersJSON", composeDebitRecieptJSON());
                // The POST is asynchronous, so this method returns before either handler method
                // runs.
                client.post(constants.SAVE_DEBIT_URL, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        System.out.println("response is : ");
                        String str = new String(responseBody);
                        System.out.println("response is : " + str);
                        JSONArray arr;
                        JSONObject obj;
                        try {
                            // The body must be a JSON array of objects with "id" and "status";
                            // anything else raises JSONException and leads to onError.
                            arr = new JSONArray(str);
                            System.out.println(arr.length());
                            for (int i = 0; i < arr.length(); i++) {
                                obj = (JSONObject) arr.get(i);
                                System.out.println(obj.get("id"));
                                System.out.println(obj.get("status"));
                                // The id echoes column 0 of the payload row; its whole entry
                                // group is updated, as the payload sends one row per group.
                                updateDebitSyncStatus(obj.get("id").toString(), obj.get("status").toString());
                            }
                            // The toast appears only after every returned entry has updated its
                            // group.
                            Toast.makeText(context, "Reciept Uploaded!", Toast.LENGTH_LONG).show();
                            callback.onSuccess(1, "success");
                        } catch (JSONException e) {
                            Toast.makeText(context, "Error Occured [Server's JSON response might be invalid]!", Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                            callback.onError(0, "error");
                        }


                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        // On HTTP failure no status changes, so the same groups are sent again on
                        // the next call.
                        callback.onError(0, "error");
                        if (statusCode == 404) {
                            Toast.makeText(context, "Requested resource not found", Toast.LENGTH_LONG).show();
                        } else if (statusCode == 500) {
                            Toast.makeText(context, "Something went wrong at server end", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(context, "Please connect to internet!", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }else{
                // This branch is reached only if no pending row is counted here, although getDebit
                // found pending rows a moment earlier.
                Toast.makeText(context, "App and Server are in Sync!", Toast.LENGTH_LONG).show();
                callback.onSuccess(1, "success");
            }
        }
        else{
            Toast.makeText(context, "No Saved Bill Found", Toast.LENGTH_LONG).show();
            callback.onError(1, "error");
        }
    }

    /**
     * Bound parameters. Every row sharing the entry id of the given row gets the status. The
     * database is opened and closed once per response entry.
     */
    private void updateDebitSyncStatus(String id ,String status){
        // The subquery looks up the entry id of the row whose id was echoed back. If no row has
        // that id, the subquery yields NULL, "= NULL" matches nothing, and no row changes.
        String updateQuery = "Update DEBIT set upload_status = ? where local_app_user_entry_id = (SELECT local_app_user_entry_id FROM DEBIT WHERE id = ?) ";
        Log.d("query", updateQuery);
        mydb = context.openOrCreateDatabase(constants.DBNAME, android.content.Context.MODE_PRIVATE, null);
        mydb.execSQL(updateQuery, new Object[]{status, id});
        mydb.close();
    }

    /**
     * Reads columns 1 to 3 of each pending row as name, amount and date1.
     */
    private ArrayList<HashMap<String,String>> getDebit() {
        ArrayList< HashMap<String, String> > wordList = new ArrayList<>();
        mydb = context.openOrCreateDatabase(constants.DBNAME, android.content.Context.MODE_PRIVATE, null);
        String selectQuery = "SELECT * FROM DEBIT WHERE upload_status = 'pending' ";
        Cursor cursor = mydb.rawQuery(selectQuery,null);
        if (cursor.moveToFirst()) {
            do {
                HashMap<String, String> map = new HashMap<>();
                map.put("name", cursor.getString(1));
                map.put("amount", cursor.getString(2));
                map.put("date1", cursor.getString(3));
                wordList.add(map);
            } while (cursor.moveToNext());
        }
        cursor.close();
        mydb.close(); // Closing database connection
        return wordList;
    }

    /**
     * Counts pending rows, every row of each entry group included, using cursor.getCount().
     */
    private int dbDebitSyncCount(){
        int count = 0;
        String selectQuery = "SELECT * FROM DEBIT where upload_status = 'pending' ";
        mydb = context.openOrCreateDatabase(constants.DBNAME, android.content.Context.MODE_PRIVATE, null);
        Cursor cursor = mydb.rawQuery(selectQuery, null);
        count = cursor.getCount();
        cursor.close();
        mydb.close();
        return count;
    }

    /**
     * GROUP BY gives one row per local_app_user_entry_id. SQLite takes the ungrouped columns of
     * that row from one member row of the group, and the "id" sent is that row's id.
     */
    private String composeDebitRecieptJSON(){
        ArrayList< HashMap<String, String> > wordList = new ArrayList<>();
        String selectQuery = "SELECT  * FROM DEBIT where upload_status = 'pending' GROUP BY local_app_user_entry_id";
        mydb = context.openOrCreateDatabase(constants.DBNAME, android.content.Context.MODE_PRIVATE, null);
        Cursor cursor = mydb.rawQuery(selectQuery,null);
        if (cursor.moveToFirst()) {
            do {
                HashMap<String, String> map = new HashMap<>();
                // Positions: 0 id, 1 party, 2 amount, 3 date1, 5 image_data, 6 transaction_type, 7
                // cheque_no, 8 narration, 9 local_app_user_entry_id. Column 4 is not sent; user
                // and godown come from INFO instead.
                map.put("id", cursor.getString(0));
                map.put("party", cursor.getString(1));
                map.put("amount", cursor.getString(2));
                map.put("date1", cursor.getString(3));
                map.put("user",user);
                map.put("godown",godown);
                map.put("image_data", cursor.getString(5));
                map.put("transaction_type", cursor.getString(6));
                map.put("cheque_no", cursor.getString(7));
                map.put("narration", cursor.getString(8));
                map.put("local_app_user_entry_id", cursor.getString(9));
                // Logs the cheque number of each grouped row as it is added.
                Log.d("TAG==>",cursor.getString(7).toString());
                wordList.add(map);
            } while (cursor.moveToNext());
        }

        cursor.close();
        mydb.close(); // Closing database connection
        // Gson turns the list of maps into a JSON array of objects; no pending rows gives "[]".
        return new GsonBuilder().create().toJson(wordList);
    }

}
