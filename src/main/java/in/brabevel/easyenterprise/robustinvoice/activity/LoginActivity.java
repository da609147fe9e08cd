/*
 * onCreate takes one of two paths. It runs each statement in the constants list on the local
 * database and then checks INFO. If INFO has a row, the user goes to EmployeesListActivity and
 * this screen closes; otherwise the login form is shown. login posts the trimmed credentials. On a
 * success flag of 1 it stores them in INFO with the godown from the reply, so the next start skips
 * the form. Each path opens and closes the shared mydb around its own work.
 */
package in.brabevel.easyenterprise.robustinvoice.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import in.brabevel.easyenterprise.robustinvoice.R;
import in.brabevel.easyenterprise.robustinvoice.activity.employees.EmployeesListActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's start: creates the local tables, asks for the permissions that later screens need and
 * logs the user in against the server. A user already stored in INFO goes straight to the employee
 * list.
 */
public class LoginActivity extends SupperActivity {
    EditText username, password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The permission request does not block: the rest of onCreate runs while the dialog is
        // pending, and request code 1 comes back with the answer.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH_CONNECT}, 1);
        boolean loggedIn = false;
        try {
            // An exception in any statement skips the INFO check, so loggedIn stays false and the
            // login form appears after the error toast.
            mydb = openOrCreateDatabase(constants.DBNAME, Context.MODE_PRIVATE, null);
            for (String table : new String[]{constants.TABLE_INFO, constants.TABLE_EMPLOYEE_INFO, constants.TABLE_PRODUCTS,
                    constants.TABLE_TEMP_SALES_BILL, constants.TABLE_SAVED_BILL, constants.TABLE_PARTY, constants.TABLE_DEBIT,
                    constants.TABLE_GPS, constants.TABLE_SMSSEND, constants.TABLE_MASTER_DETAILS, constants.TABLE_COLLECTION,
                    constants.TABLE_DELIVERED_MASTER_DETAILS, constants.TABLE_TEMP_SALES_RETURN_BILL,
                    constants.TABLE_SAVED_SALES_RETURN_BILL, constants.TABLE_SR_MASTER_DETAILS, constants.TABLE_SALES_RETURN}) {
                // Each constant is run as an SQL statement, in the order listed.
                mydb.execSQL(table);
            }
            Cursor cursor = mydb.rawQuery("SELECT username FROM INFO", null);
            // True when INFO has at least one row; the stored username itself is not read here.
            loggedIn = cursor.moveToFirst();
            cursor.close();
            mydb.close();
        } catch (Exception e) {
            toast("TABLE CREATE ERROR!");
        }
        if (loggedIn) {
            openEmployeeList();
            // Returning here skips setContentView, so username and password stay null on this
            // path; openEmployeeList has already finished the activity.
            return;
        }
        setContentView(R.layout.activity_login);
        username = (EditText) findViewById(R.id.username);
        password = (EditText) findViewById(R.id.password);
    }

    private void openEmployeeList() {
        i = new Intent(getApplicationContext(), EmployeesListActivity.class);
        startActivity(i);
        // finish removes the login screen from the back stack, so Back from the employee list does
        // not return here.
        finish();
    }

    public void login(View view) {
        final String user = username.getText().toString().trim();
        final String pass = password.getText().toString().trim();
        // The check comes after trim, so input of only spaces counts as empty and no request is
        // sent.
        if (user.equals("") || pass.equals("")) {
            toast("Please enter username and password!");
            return;
        }
        RequestParams params = new RequestParams();
        params.put("username", user);
        params.put("password", pass);
        client.post(constants.USER_LOGIN_URL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JSONObject obj = new JSONObject(new String(responseBody));
                    // A reply without a success or message key throws JSONException and ends in
                    // the generic error toast below.
                    if (obj.getInt("success") == 1) {
                        mydb = openOrCreateDatabase(constants.DBNAME, Context.MODE_PRIVATE, null);
                        // Stores the password as typed, checkStatus "true" and the godown string
                        // from the reply; onCreate finds this row on the next start.
                        mydb.execSQL("INSERT INTO INFO(username, password, checkStatus, godown) VALUES(?,?,?,?)",
                                new Object[]{user, pass, "true", obj.getString("godown")});
                        mydb.close();
                        openEmployeeList();
                    } else {
                        Toast.makeText(getApplicationContext(), obj.getString("message"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(), "Error Occured [Server's JSON response might be invalid]!", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Only 404 and 500 get their own text; every other status, including a request
                // that got no reply, is reported as a connection problem.
                if (statusCode == 404) {
                    Toast.makeText(getApplicationContext(), "Requested resource not found", Toast.LENGTH_LONG).show();
                } else if (statusCode == 500) {
                    Toast.makeText(getApplicationContext(), "Something went wrong at server end", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getApplicationContext(), "Please connect to internet!", Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
