/*
 * Uploads GPS rows marked pending in the local SQLite database to a server, then writes the
 * per-row status the server returns back into the GPS table. The constructor reads username and
 * godown from INFO once, and every uploaded row carries them. syncGps checks for pending rows and
 * serialises them to JSON with Gson. It posts them as the form field "usersJSON" and, once a JSON
 * array comes back, updates each row's upload_status by id. Each helper opens and closes the
 * database itself through the shared mydb field.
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

public class SaveGPStoServer {

    /**
     * Reassigned by every helper, which opens and closes it around a single query or update, so no
     * connection stays open between calls.
     */
    private SQLiteDatabase mydb;
    private Constants constants = new Constants();
    private JSONArray products = null;
    private Context context;
    /**
     * These stay as empty strings if INFO has no rows or reading it fails, and they are then sent
     * that way with every uploaded row.
     */
    private String user="";
    private String godown="";

    public SaveGPStoServer(Context context){
        this.context = context;
        getUserDetails();
    }

    /**
     * Builds a new instance on each call, so INFO is read again every time.
     */
    public static SaveGPStoServer getInstance(Context context){
        return new SaveGPStoServer(context);
    }

    /**
     * Only the first INFO row is used. Any failure while opening or querying shows the exception
     * message as a toast, and the fields keep their defaults.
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
     * Maps the first two columns of each SAVED_BILL row to the keys "userId" and "userName".
     * Column positions follow the table's declared column order.
     */
    private ArrayList< HashMap<String, String> > getSavedBills() {
        ArrayList< HashMap<String, String> > wordList = new ArrayList<>();
        String selectQuery = "SELECT * FROM SAVED_BILL";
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
        return wordList;
    }

    /**
     * Columns are read by position: 0 id, 1 latitude, 2 longitude, 3 party_name, 4 action, 5
     * date1. For example, one pending row gives
     * [{"id":"12","latitude":...,"user":...,"godown":...}], and no pending rows gives "[]". The
     * "id" is what the server echoes back for updateGpsSyncStatus.
     */
    private String composeGpsJSON(){
        ArrayList< HashMap<String, String> > GpsList = new ArrayList<>();
        String selectQuery = "SELECT  * FROM GPS where upload_status = 'pending'";
        mydb = context.openOrCreateDatabase(constants.DBNAME, android.content.Context.MODE_PRIVATE, null);
        Cursor cursor = mydb.rawQuery(selectQuery,null);
        if (cursor.moveToFirst()) {
            do {
                HashMap<String, String> map = new HashMap<>();
                map.put("id", cursor.getString(0));
                map.put("latitude", cursor.getString(1));
                map.put("longitude", cursor.getString(2));
                map.put("party_name", cursor.getString(3));
                map.put("action", cursor.getString(4));
                map.put("date1", cursor.getString(5));
                map.put("user",user);
                map.put("godown",godown);
                GpsList.add(map);
            } while (cursor.moveToNext());
        }

        cursor.close();
        mydb.close(); // Closing database connection
        return new GsonBuilder().create().toJson(GpsList);
    }

    /**
     * Returns the number of pending rows from cursor.getCount(), without reading any values.
     */
    private int dbGpsSyncCount(){
        int count = 0;
        String selectQuery = "SELECT * FROM GPS where upload_status = 'pending'";
        mydb = context.openOrCreateDatabase(constants.DBNAME, android.content.Context.MODE_PRIVATE, null);
        Cursor cursor = mydb.rawQuery(selectQuery, null);
        count = cursor.getCount();
        cursor.close();
        mydb.close();
        return count;
    }

    /**
     * Keeps only latitude, longitude and party_name per row. syncGps uses the result only for its
     * size.
     */
    private ArrayList<HashMap<String,String>> getGps() {
        ArrayList< HashMap<String, String> > GpsList = new ArrayList<>();
        mydb = context.openOrCreateDatabase(constants.DBNAME, android.content.Context.MODE_PRIVATE, null);
        String selectQuery = "SELECT * FROM GPS WHERE upload_status = 'pending'";
        Cursor cursor = mydb.rawQuery(selectQuery,null);
        if (cursor.moveToFirst()) {
            do {
                HashMap<String, String> map = new HashMap<>();
                map.put("latitude", cursor.getString(1));
                map.put("longitude", cursor.getString(2));
                map.put("party_name", cursor.getString(3));
                GpsList.add(map);
            } while (cursor.moveToNext());
        }
        cursor.close();
        mydb.close(); // Closing database connection
        return GpsList;
    }

    /**
     * Passes a callback that ignores every event, so the caller learns the outcome only from the
     * toasts.
     */
    public void syncGps(){
        syncGps(new CallBack() {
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
     * Runs asynchronously: the method returns as soon as the POST is queued. Results arrive in the
     * handler below.
     */
    public void syncGps(final CallBack callBack){
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        ArrayList <HashMap<String,String>> array = getGps();
        // With no pending rows, a toast is the only outcome; the callback receives no event in
        // either of the two skip branches.
        if( array.size() != 0 ){
            if( dbGpsSyncCount() != 0 )
            {
            // onSart fires only when a request is actually about to be sent.
            callBack.onSart();
            // composeGpsJSON runs its own query, so the payload reflects the table at this moment.
            params.put("usersJSON", composeGpsJSON());                                  // Put Http parameter users with request
            client.post(constants.SAVE_GPS_URL, params ,new AsyncHttpResponseHandler() {        // Invoke RESTful Web Service with Http parameters
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    System.out.println("response is : ");
                    String str = new String(responseBody);
                    System.out.println("response is : " + str);
                    System.out.println(str);
                    JSONArray arr ;                                                                         // Response from Web Service has JAVA SCRIPT SYNTAX
                    JSONObject obj;
                    try {
                        // The body must be a JSON array of objects that each have "id" and
                        // "status". A body that is not such an array, or an entry missing either
                        // key, raises JSONException and leads to onError.
                        arr = new JSONArray(str);
                        System.out.println(arr.length());
                        for(int i=0; i < arr.length(); i++){
                            obj = (JSONObject)arr.get(i);
                            System.out.println(obj.get("id"));
                            System.out.println(obj.get("status"));
                            // The server's status is stored verbatim. For example,
                            // {"id":"12","status":"uploaded"} sets row 12 to "uploaded", and since
                            // it is no longer 'pending' that row is left out of the next sync.
                            updateGpsSyncStatus(obj.get("id").toString(),obj.get("status").toString());
                        }
                        // Reached only after every entry is written. If an entry fails partway,
                        // the rows already updated keep their new status and onError fires.
                        callBack.onSuccess(1, "success");
                    } catch (JSONException e) {
                        callBack.onError(0, "error");
                        Toast.makeText(context, "Error Occured [Server's JSON response might be invalid]!", Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }
                }
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // On HTTP failure, no row is touched, so every pending row is sent again on
                    // the next sync.
                    callBack.onError(0, "error");
                    if(statusCode == 404){
                        Toast.makeText(context, "Requested resource not found", Toast.LENGTH_LONG).show();
                    }
                    else if(statusCode == 500){
                        Toast.makeText(context, "Something went wrong at server end", Toast.LENGTH_LONG).show();
                    }
                    else{
                        Toast.makeText(context, "Unexpected Error occcured! [Most common Error: Device might not be connected to Internet]", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }else{
            Toast.makeText(context, "App and Server are in Sync!", Toast.LENGTH_LONG).show();
            }
        }
        else{
            Toast.makeText(context, "No Saved Gps Datas Found", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The values are bound as parameters. The database is opened and closed once per response
     * entry, and an id that matches no row changes nothing.
     */
    private void updateGpsSyncStatus(String id ,String status){
        String updateQuery = "Update GPS set upload_status = ? where id = ? ";
        Log.d("query", updateQuery);
        mydb = context.openOrCreateDatabase(constants.DBNAME, android.content.Context.MODE_PRIVATE, null);
        mydb.execSQL(updateQuery, new Object[]{status, id});
        mydb.close();
    }



}
