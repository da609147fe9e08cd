/*
 * Static helpers turn cursor rows into JSON, show long Toasts and write debug logs, and an
 * instance method formats numbers to two decimals.
 */
package in.brabevel.easyenterprise.robustinvoice.utils;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.widget.Toast;

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONObject;

public class Utils {

    DecimalFormat df = new DecimalFormat("0.00");

    // Below function will return JSONArray from Given Cursor

    public static JSONArray cur2Json(Cursor cursor) {
        JSONArray resultSet = new JSONArray();
        // An empty cursor leaves isAfterLast true, so the result is an empty array. The cursor is
        // closed before returning, so callers cannot reuse it.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            int totalColumn = cursor.getColumnCount();
            JSONObject rowObject = new JSONObject();
            for (int i = 0; i < totalColumn; i++) {
                if (cursor.getColumnName(i) != null) {
                    try {
                        // Every value is read as a string. A SQL NULL gives null, which
                        // JSONObject.put treats as removing the key, so that column is absent from
                        // the row object.
                        rowObject.put(cursor.getColumnName(i), cursor.getString(i));
                    } catch (Exception e) {
                        Log.d("REEEEEEAAAAADDDDDDD", e.getMessage());
                    }
                }
            }
            resultSet.put(rowObject);
            cursor.moveToNext();
        }
        cursor.close();
        return resultSet;
    }

    public static void toast(Context context , String message){
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void debugToast(Context context , String message){
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * The pattern 0.00 always gives two decimals; for example, 3.14159 becomes 3.14 and 2 becomes
     * 2.00.
     */
    public String roundValue( Double value){
        return df.format(value);
    }

    /**
     * A null message logs placeholder text instead of the message.
     */
    public static void log(String message){
        if (message != null){
            Log.d("TAG==>",message);
        }else{
            Log.d("TAG==>","nullll");
        }
    }
}
