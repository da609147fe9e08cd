/*
 * Shows a list of employees fetched from the server and copies their names into the local
 * EMPLOYEE_INFO table. On creation it binds an adapter to `arraylist2` and calls getEmployeeList.
 * That method empties the table and the list, then posts a "listEmployee" request. The success
 * callback fills the list and the table row by row, then refreshes the adapter. Leaving by back
 * asks for confirmation, and a button opens the employee menu.
 */
package in.brabevel.easyenterprise.robustinvoice.activity.employees;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import in.brabevel.easyenterprise.robustinvoice.R;
import in.brabevel.easyenterprise.robustinvoice.activity.SupperActivity;
import in.brabevel.easyenterprise.robustinvoice.utils.adapter.EmployeeListAdapter;
import in.brabevel.easyenterprise.robustinvoice.utils.models.EmployeeDataModel;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmployeesListActivity extends SupperActivity {
    public static AppCompatActivity activity;
    ProgressBar pr;
    SimpleAdapter adapter;
    EmployeeListAdapter adapter2;
    HashMap<String, String> employee;
    /**
     * String maps keyed "inv", "party" and "netAmt". The list view shown here is bound to
     * `arraylist2` instead.
     */
    ArrayList<HashMap<String, String>> arraylist = new ArrayList<HashMap<String, String>>();
    /**
     * Backing list for `adapter2`. The same instance is cleared and filled in place, so the
     * adapter only sees changes after notifyDataSetChanged.
     */
    ArrayList<EmployeeDataModel> arraylist2 = new ArrayList<EmployeeDataModel>();
    ListView listview1;
    JSONArray employees = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employees_list);
        activity=this;
        // Hidden at start. getEmployeeList shows it while the request is in flight.
        pr=(ProgressBar)findViewById(R.id.pr1);pr.setVisibility(View.INVISIBLE);
        listview1 = (ListView) findViewById(R.id.listView);
        // Bound before the fetch, so the list starts empty and fills when the response arrives.
        adapter2 = new EmployeeListAdapter(this,R.layout.row_employee_list_item, arraylist2);
        listview1.setAdapter(adapter2);
        getEmployeeList();
    }
    public void onBackPressed() {
        builder=new AlertDialog.Builder(this);
        builder.setMessage("Are you sure you want to exit ?");
        // The positive button is labelled "No" and only closes the dialog. The negative button,
        // labelled "Yes", finishes the activity.
        builder.setPositiveButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setNegativeButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                finish();
            }
        });
        builder.create().show();
    }
    /**
     * Shows the same exit dialog for the back key and returns true to mark the key as handled. All
     * other keys go to the superclass.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event){

        if(keyCode== KeyEvent.KEYCODE_BACK)
        {
            builder=new AlertDialog.Builder(this);
            builder.setMessage("Are you sure you want to exit ?");

            builder.setPositiveButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            builder.setNegativeButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    finish();
                }
            });
            builder.create().show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void allEmpDetailes(View view) {
        i=new Intent(getApplicationContext(), EmployeeMenuActivity.class);
        startActivity(i);
    }

    /**
     * Empties both the shown list and the local EMPLOYEE_INFO table before the request. If the
     * request fails, both stay empty until the next successful load.
     */
    public void getEmployeeList() {
        arraylist2.clear();
        try {
            mydb = openOrCreateDatabase(constants.DBNAME, Context.MODE_PRIVATE, null);
            String sql = "DELETE FROM EMPLOYEE_INFO";
            mydb.execSQL(sql);
            mydb.close();
        }catch (Exception e){ toast("Login table ERROR!"); }
        log("inside get employee");
            RequestParams rp = new RequestParams();
            pr.setVisibility(View.VISIBLE);
            rp.put("methodType", "listEmployee");
            // Asynchronous: this method returns at once, and one of the callbacks below runs when
            // the response or error arrives.
            client.post(constants.MANAGE_EMPLOYEE_URL, rp, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    pr.setVisibility(View.GONE);
                    System.out.println("response is : ");
                    // Decoded with the platform default charset.
                    String response2 = new String(response);
                    System.out.println("response is : " + response2);
                    try {
                        JSONObject obj = new JSONObject(response2);
                        System.out.println(obj.getInt("success"));
                        // A "success" value of 1 means "response" holds an array of objects. Each
                        // object's "Typ" string is the employee name. A missing key throws
                        // JSONException and ends in the catch below.
                        if (obj.getInt("success") == 1) {
                            arraylist.clear();
                            employees = obj.getJSONArray("response");
                            // This loop variable shadows the inherited Intent field `i` inside the
                            // loop.
                            for (int i = 0; i < employees.length(); i++) {
                                JSONObject c = employees.getJSONObject(i);
                                employee = new HashMap<String, String>();
                                log(c.getString("Typ"));
                                // Adding each child node to HashMap key => value
                                employee.put("inv", (i + 1) + "");
                                employee.put("party", c.getString("Typ"));
                                employee.put("netAmt", "11");
                                // Each model gets the 1-based number, the name, two empty strings
                                // and false.
                                arraylist2.add(new EmployeeDataModel((i + 1)+"", c.getString("Typ"), "","",false));
                                try{

                                    // The database is opened and closed once per employee, so a
                                    // response of 20 names opens it 20 times.
                                    mydb = openOrCreateDatabase(constants.DBNAME, Context.MODE_PRIVATE, null);
                                    String sql = "INSERT INTO EMPLOYEE_INFO(employeeName) VALUES(? )";
                                    mydb.execSQL(sql, new Object[]{c.getString("Typ")});
                                    mydb.close();
                                }catch (Exception e){ toast("Login table ERROR!"); }
                            }
                        } else {
                            // The list was already cleared, so this branch leaves it empty when
                            // the adapter is refreshed below.
                            Toast.makeText(getApplicationContext(), "No Data Found!", Toast.LENGTH_LONG).show();
                        }
                        // Runs for both success values, so the view reflects whatever `arraylist2`
                        // now holds.
                        adapter2.notifyDataSetChanged();
                        pr.setVisibility(View.INVISIBLE);
                    } catch (JSONException e) {
                        Toast.makeText(getApplicationContext(), "Error Occured [Server's JSON response might be invalid]!", Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                        pr.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    pr.setVisibility(View.GONE);
                    // 404 and 500 get their own messages. Every other failure status falls back to
                    // the connectivity message.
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

    private void showTableValues2() {
        adapter = new SimpleAdapter(
                this, arraylist,R.layout.row_employee_list_item,
                new String[] { "party"}, new int[] {
                    R.id.employeeName});

        listview1.setAdapter(adapter);

    }
}
