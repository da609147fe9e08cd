/*
 * Builds parameterised SQL INSERT and UPDATE statements from a Java object by serializing it with
 * Gson and using each top-level JSON key as a column and its value as a bound argument. DELETE
 * statements are built from a table name and an optional raw WHERE text. Every statement goes
 * through executeQuery, which opens the database named by constants.DBNAME, runs the statement and
 * closes it again, so nothing carries over between calls.
 */
package in.brabevel.easyenterprise.robustinvoice.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import com.google.gson.Gson;

import in.brabevel.easyenterprise.robustinvoice.utils.constants.Constants;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JSQL {

    /**
     * Supplies DBNAME, the database file every statement runs against.
     */
    Constants constants = new Constants();
    Context context;
    /**
     * Reassigned on each executeQuery call and closed before that call returns.
     */
    SQLiteDatabase mydb;

    public JSQL(Context context) {
        this.context = context;
    }

    /**
     * Every value is bound as a string taken from the JSON form of obj, so numbers arrive as text.
     * For example, an object with name Tea and qty 2 gives INSERT INTO t (name, qty) VALUES(?, ?)
     * with the arguments Tea and 2. Null fields are left out by Gson's default settings, so they
     * get no column.
     */
    public void insert(String tableName, Object obj) {
        StringBuilder fields = new StringBuilder();
        StringBuilder fieldsValues = new StringBuilder();
        List<Object> values = new ArrayList<>();

        StringBuilder finalQuery = new StringBuilder();

        finalQuery.append("INSERT INTO ");
        finalQuery.append(tableName + " (");

        // Serialize the object so that each field becomes a column
        String json = new Gson().toJson(obj);
        try {
            JSONObject obj2 = new JSONObject(json);

            Iterator<String> iterator = obj2.keys();
            // Columns, placeholders and values are appended in the same pass, so the nth column
            // always lines up with the nth argument, whatever order the keys come in.
            boolean isFirst =true;

            while (iterator.hasNext()) {
                String fieldColumn = iterator.next();
                String fieldValue = obj2.getString(fieldColumn);
                if(isFirst) {
                    isFirst = false;
                    fields.append(fieldColumn);
                    fieldsValues.append("?");
                }else
                {
                    fields.append(", " + fieldColumn );
                    fieldsValues.append(", ?");
                }
                values.add(fieldValue);
            }
            // An object with no fields ends as () VALUES(), which SQLite rejects, and executeQuery
            // reports that through its Toast.
            finalQuery.append(fields.toString()+") VALUES("+ fieldsValues + ")");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs even after a JSONException, with whatever part of the statement was built.
        executeQuery(finalQuery.toString(), values.toArray());
    }

    /**
     * Uses the same pairing as insert, for example UPDATE t SET name = ?, qty = ? WHERE id = 5.
     * whereClause is appended as raw SQL and is not bound, so any literal in it must already be
     * quoted.
     */
    public void update(String tableName, Object obj, String whereClause) {
        StringBuilder fields = new StringBuilder();
        StringBuilder fieldsValues = new StringBuilder();
        List<Object> values = new ArrayList<>();

        StringBuilder finalQuery = new StringBuilder();

        finalQuery.append("UPDATE ");
        finalQuery.append(tableName + " SET ");

        String json = new Gson().toJson(obj);
        try {
            JSONObject obj2 = new JSONObject(json);

            Iterator<String> iterator = obj2.keys();
            boolean isFirst =true;

            while (iterator.hasNext()) {
                String fieldColumn = iterator.next();
                String fieldValue = obj2.getString(fieldColumn);
                if(isFirst) {
                    isFirst = false;
                    finalQuery.append(fieldColumn+" = ?");
                }else
                {
                    finalQuery.append(", " + fieldColumn +" = ?");
                }
                values.add(fieldValue);
            }
            // A null or empty whereClause adds no WHERE, so the update applies to every row.
            if(whereClause != null && !whereClause.equals("")){
                finalQuery.append(" WHERE "+ whereClause);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        executeQuery(finalQuery.toString(), values.toArray());
    }

    /**
     * Has no WHERE clause, so every row in the table receives the object's values.
     */
    public void update(String tableName, Object obj) {
        List<Object> values = new ArrayList<>();

        StringBuilder finalQuery = new StringBuilder();

        finalQuery.append("UPDATE ");
        finalQuery.append(tableName + " SET ");

        String json = new Gson().toJson(obj);
        try {
            JSONObject obj2 = new JSONObject(json);

            Iterator<String> iterator = obj2.keys();
            boolean isFirst =true;

            while (iterator.hasNext()) {
                String fieldColumn = iterator.next();
                String fieldValue = obj2.getString(fieldColumn);
                if(isFirst) {
                    isFirst = false;
                    finalQuery.append(fieldColumn+" = ?");
                }else
                {
                    finalQuery.append(", " + fieldColumn +" = ?");
                }
                values.add(fieldValue);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        executeQuery(finalQuery.toString(), values.toArray());
    }

    public void delete(String tableName) {
        executeQuery("DELETE FROM " + tableName);
    }

    /**
     * Clears the whole table when whereClause is null or empty.
     */
    public void delete(String tableName, String whereClause) {
        if(whereClause == null || whereClause.equals("")){
            executeQuery("DELETE FROM " + tableName);
        }else {
            executeQuery("DELETE FROM " + tableName + " WHERE " + whereClause);
        }
    }

    private void executeQuery(String finalQuery) {
        executeQuery(finalQuery, new Object[0]);
    }

    /**
     * The inner finally closes the database even when execSQL throws. The outer catch turns any
     * failure, including a failed open, into a long Toast showing the message and the statement.
     */
    private void executeQuery(String finalQuery, Object[] bindArgs) {
        try {
            mydb = context.openOrCreateDatabase(constants.DBNAME, Context.MODE_PRIVATE, null);
            try {
                mydb.execSQL(finalQuery, bindArgs);
            } finally {
                mydb.close();
            }
        } catch (Exception e) {
            Toast.makeText(context, e.getMessage()+"          JSQL ERROR IN QUERY == "+ finalQuery, Toast.LENGTH_LONG).show();
        }
    }
}
