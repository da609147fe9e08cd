/*
 * Base activity that gives each screen shared helpers: short toasts, debug logs, a two-decimal
 * number format, a timestamp string, and party-name suggestions read from the local SQLite
 * database. Subclasses share its public fields, so `mydb`, `builder` and `i` hold whatever the
 * last call assigned.
 */
package in.brabevel.easyenterprise.robustinvoice.activity;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;

import in.brabevel.easyenterprise.robustinvoice.utils.constants.Constants;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class SupperActivity extends AppCompatActivity {
    /**
     * Reopened and closed by each method that reads or writes the database, so it only holds an
     * open handle during such a call.
     */
    public SQLiteDatabase mydb;
    public Constants constants = new Constants();
    public AlertDialog.Builder builder;
    public Intent i;
    EditText textPartySearch;
    public AsyncHttpClient client = new AsyncHttpClient();
    /**
     * Always keeps two decimals, so 12.5 formats as "12.50" and 3 as "3.00".
     */
    public DecimalFormat df = new DecimalFormat("0.00");
    public void toast(String msg)
    {
        // Null messages are dropped, so callers can pass an exception's message without checking
        // it.
        if(msg!=null)
        {
            Toast.makeText(getApplicationContext(),msg,Toast.LENGTH_SHORT).show();
        }
    }
    public void log(String msg)
    {
        if(msg!=null){
            Log.d("TAG==> ", msg);
        }
    }
    /**
     * Gives a party field the names of the PARTY table as its suggestions.
     */
    public void suggestParties(AutoCompleteTextView party)
    {
        ArrayList<String> parties = new ArrayList<>();
        try {
            // If the open or query throws, the toast shows the error and the adapter below still
            // gets the names read so far, or none.
            mydb = openOrCreateDatabase(constants.DBNAME, MODE_PRIVATE, null);
            Cursor cursor = mydb.rawQuery("SELECT name FROM PARTY ORDER BY name ASC", null);
            while (cursor.moveToNext()) {
                parties.add(cursor.getString(0));
            }
            cursor.close();
            mydb.close();
        } catch (Exception e) {
            toast(e.getMessage());
        }
        party.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, parties));
    }
    public String getTodayDateAndTime()
    {
        // Zero-padded, 24-hour fields in the device's default time zone, so strings from the same
        // zone sort as text in time order.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        return sdf.format(date);
    }
}
