/*
 * Lists the sales of the employees marked as selected in the local database, between a from-date
 * and a till-date the user picks. onCreate builds an action-bar spinner of those employees, binds
 * the list to a shared model list, sets both dates to today and posts the first request. Both date
 * dialogs share one listener, and the field cur decides which end of the range a picked date
 * updates. Each change of either date posts a new request, whose JSON answer refills the list and
 * is then filtered by the spinner's choice. Subclasses can change the request through methodType
 * and salesUrl, and can react to a finished load through salesLoaded.
 */
package in.brabevel.easyenterprise.robustinvoice.activity.salesDetails;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import in.brabevel.easyenterprise.robustinvoice.R;
import in.brabevel.easyenterprise.robustinvoice.activity.SupperActivity;
import in.brabevel.easyenterprise.robustinvoice.utils.adapter.EmployeeAllSalesDetailsAdapter;
import in.brabevel.easyenterprise.robustinvoice.utils.constants.Constants;
import in.brabevel.easyenterprise.robustinvoice.utils.models.EmployeeAllSalesDetailesModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the sales of the selected employees within a date range.
 */
public class TodaySalesDetailsActivity extends SupperActivity implements AdapterView.OnItemSelectedListener {

    // list view
    EmployeeAllSalesDetailsAdapter listAdapter;
    /**
     * The adapter is given this list once in onCreate, so the list is cleared and refilled in
     * place and never replaced.
     */
    ArrayList<EmployeeAllSalesDetailesModel> arrayList = new ArrayList<EmployeeAllSalesDetailesModel>();
    ListView listview;
    JSONArray sales = null;

    Double dbt;

    //actionbar
    Spinner customerSpinner;
    ArrayList<String> employeeList = new ArrayList<String>();
    /**
     * Static, so the spinner choice lives on across instances of this activity within the process,
     * and onSuccess applies it again after every reload.
     */
    static String selectedItem = "All";

    //date picker
    StringBuilder d1, d2;
    StringBuilder da1, da2;
    /**
     * The yyyy-MM-dd forms of d1 and d2, rebuilt before each request; a single-digit month such as
     * 3 becomes 03.
     */
    String fromDate, tillDate;
    private DatePicker dpResult;
    private Button btnChangeDate;
    private Button btnChangeDate2;
    private Button tvDisplayDate;
    private Button tvDisplayDate2;
    /**
     * The last date set or picked, with month zero-based as DatePicker uses it; both dialogs are
     * built from these three fields.
     */
    private int year;
    private int month;
    private int day;
    /**
     * Holds the id of the dialog last passed to onCreateDialog; onDateSet uses it to decide
     * whether the from-date or the till-date changes.
     */
    int cur = 0;
    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
    static final int DATE_DIALOG_ID = 1;
    static final int DATE_DIALOG_ID2 = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The dates must be set before the fetch, because getAllPendingSalesDetails reads d1 and
        // d2.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_today_sales_details);

        actionBar();

        listview = (ListView) findViewById(R.id.listView);
        listAdapter = new EmployeeAllSalesDetailsAdapter(this, arrayList);
        listview.setAdapter(listAdapter);

        setCurrentDateOnView();
        addListenerOnButton();
        getAllPendingSalesDetails();
    }

    // opens the list of pending sales
    public void pendingDeliveryList(View v) {
    i=new Intent(getApplicationContext(),AllSalesDetailsPendingActivity.class);
    startActivity(i);
    }

    // the list the screen asks for; the screens that share this one choose their own
    protected String methodType() {
        return "listSalesDatewise";
    }

    /**
     * The endpoint the request is posted to; a subclass can return another one.
     */
    protected String salesUrl() {
        return Constants.GET_ALL_PENDING_SALES_INFO;
    }

    // called once the answer is in arrayList
    protected void salesLoaded() {
    }

    // fetch the sales of the selected date range and parse the JSON response
    private void getAllPendingSalesDetails() {
        try {
            // Parsing and then formatting pads the unpadded parts of d1 and d2. If either step
            // throws, only a toast is shown, and the request still goes out with the values
            // fromDate and tillDate already held.
            fromDate = df.format(df.parse(d1.toString()));
            tillDate = df.format(df.parse(d2.toString()));
        } catch (Exception ex) {
            toast("Date is incorrect!");
        }
        // The list is emptied before the request is sent and again when its answer arrives, but the
        // adapter is only told about it in onSuccess. A failed request therefore leaves the old rows
        // on screen until the next refresh.
        arrayList.clear();
        log("+++++++++++++++++++");
        // Calling composeEmployeeJSON here, even for logging, reads the database again and
        // rebuilds employeeList.
        log("Emp jason =>" + composeEmployeeJSON());
        log("date and yime  : " + fromDate);
        log("date and yime  : " + tillDate);

        RequestParams params = new RequestParams();
        params.put("methodType", methodType());
        // A JSON array with one object per selected employee, such as [{"employeeName":"A"}]; with
        // nobody selected it is [].
        params.put("employeeInfo", composeEmployeeJSON());
        // The time bounds widen the two days to a range. If both dates are the same day, the range
        // still covers that whole day up to 23:59:59.
        params.put("fromDate", fromDate + " 00:00:00");
        params.put("toDate", tillDate + " 23:59:59");

        // The post is asynchronous, so the handler's callbacks run after this method has returned.
        client.post(salesUrl(), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] responseBody) {
                System.out.println("response is : ");
                String response = new String(responseBody);
                System.out.println("response is : " + response);
                // Clearing again here means a response replaces the rows and does not add to them,
                // even when two requests overlap.
                arrayList.clear();
                try {
                    JSONObject status = new JSONObject(response);
                    System.out.println(status.length());
                    // getInt throws if "success" is missing, and the catch below handles that; any
                    // value other than 1 shows the server's message instead of rows.
                    if (status.getInt("success") == 1) {
                        sales = status.getJSONArray("response");
                        log(sales.length() + "");
                        for (int j = 0; j < sales.length(); j++) {
                            log("inside for loop");

                            JSONObject c = sales.getJSONObject(j);

                            // getString throws on a missing key, which ends the loop. Rows added
                            // before that stay in the list and are still shown, because
                            // notifyDataSetChanged runs after the catch.
                            String billno = c.getString("BillNo");
                            String billpartyname = c.getString("BillPartyName");
                            String amount = c.getString("TAmt");
                            String del_date = c.getString("del_date");
                            String local_app_user_entry_id = c.getString("local_app_user_entry_id");
                            String latitude = c.getString("latitude");
                            String longitude = c.getString("longitude");
                            String phone_number = c.getString("Ph");
                            String employeeName = c.getString("Lorry");

                            log("inside for loop : " + billpartyname);
                            // add info in arraylist
                            arrayList.add(new EmployeeAllSalesDetailesModel(billno,
                                    billpartyname, amount, del_date, local_app_user_entry_id,
                                    latitude, longitude, phone_number,employeeName));
                        }
                    } else {
                        Toast.makeText(getApplicationContext(),
                                status.getString("message"),
                                Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(),
                            "Error Occured [Server's JSON response might be invalid]!",
                            Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
                log("notify datata change");

                // Runs on every path through onSuccess, including the JSON error and the success
                // value other than 1.
                listAdapter.notifyDataSetChanged();

                log("seeeeeelected  : " + selectedItem);
                // The spinner choice is applied again to the new rows; "All" becomes an empty
                // filter string.
                if (selectedItem.equals("All")) {
                    listAdapter.getFilter().filter("");
                } else {
                    listAdapter.getFilter().filter(selectedItem);
                }
                // Android's Filter.filter works asynchronously, so this hook can run before the
                // filtered rows are shown.
                salesLoaded();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBytes, Throwable error) {


                // Only 404 and 500 have their own messages; any other code, including 0 when no
                // response arrives, shows the connection message.
                if (statusCode == 404) {
                    toast("Requested resource not found");
                } else if (statusCode == 500) {
                    toast("Something went wrong at server end");
                } else {
                    toast("Please connect to Internet and try again!");
                }
            }
        });
    }


    // ===========================   action bar ===========================

    public void actionBar() {
        // Called only to fill employeeList before the spinner adapter is built on it; the JSON it
        // returns is not used.
        composeEmployeeJSON();
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        // The custom view has to be set first, because the spinner is looked up inside it on the
        // next line.
        getSupportActionBar().setCustomView(R.layout.action_bar_sales_details_layout);

        // add spinner actionbar
        customerSpinner = (Spinner) getSupportActionBar().getCustomView().findViewById(R.id.spinner1);
        ArrayAdapter<String> myAdapter = new ArrayAdapter<String>(this,
                R.layout.orderlist_spinner_row, employeeList);
        myAdapter.setDropDownViewResource(R.layout.orderlist_spinner_row);
        customerSpinner.setAdapter(myAdapter);
        customerSpinner.setOnItemSelectedListener(this);
    }

    /**
     * Resets employeeList to "All" followed by the selected employees' names in ascending order,
     * and returns the same names as a JSON array of {"employeeName": name} objects. It opens and
     * closes the database on each call.
     */
    private String composeEmployeeJSON() {
        employeeList.clear();
        employeeList.add("All");
        ArrayList<Map<String, String>> wordList;
        wordList = new ArrayList<Map<String, String>>();
        mydb = openOrCreateDatabase(constants.DBNAME, MODE_PRIVATE, null);
        // isSelected is compared with the text 'true', so rows that store any other value are left
        // out.
        Cursor cursor = mydb.rawQuery("SELECT employeeName,isSelected FROM EMPLOYEE_INFO where isSelected = 'true'  ORDER BY employeeName ASC", null);
        if (cursor.moveToFirst()) {
            do {
                HashMap<String, String> map = new HashMap<String, String>();
                employeeList.add(cursor.getString(0));
                map.put("employeeName", cursor.getString(0));
                Log.d("TAG==>", cursor.getString(0).toString());
                Log.d("TAG==>", cursor.getString(1).toString());
                wordList.add(map);
            } while (cursor.moveToNext());
        }
        cursor.close();
        mydb.close();
        //  convert ArrayList data to JSON
        Gson gson = new GsonBuilder().create();
        return gson.toJson(wordList);
    }

    // ======================= spinner on click =================================
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Read from the spinner instead of from position i, and kept in the static field so the
        // next load can apply it again.
        selectedItem = customerSpinner.getSelectedItem().toString();
        log("changeeeee");
        if (selectedItem.equals("All")) {
            listAdapter.getFilter().filter("");
        } else {
            listAdapter.getFilter().filter(selectedItem);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    // ====================   date picker ========================================
    // display current date
    public void setCurrentDateOnView() {

        tvDisplayDate = (Button) findViewById(R.id.btnChangeDate);
        tvDisplayDate2 = (Button) findViewById(R.id.btnToDate);
        // The code expects the first ten characters to be year, month and day joined by hyphens,
        // so splitting on "-" gives three numbers.
        String date=getTodayDateAndTime().substring(0,10);
        String[] currentDate = date.split("-");
        year = Integer.parseInt(currentDate[0]);
        // Month is made zero-based for DatePicker; a month of 7 is stored as 6, and month+1
        // restores it in every string.
        month = Integer.parseInt(currentDate[1])-1;
        day = Integer.parseInt(currentDate[2]);
        tvDisplayDate.setText(new StringBuilder().append(day).append("-").append(month+1).append("-").append(year));
        // Both ends start on today, so the first request covers one day, 00:00:00 to 23:59:59.
        d1 = new StringBuilder().append(year).append("-").append(month+1).append("-").append(day);
        d2 = new StringBuilder().append(year).append("-").append(month + 1).append("-").append(day);
        da1 = new StringBuilder().append(day).append("-").append(month+1).append("-").append(year);
        da2 = new StringBuilder().append(day).append("-").append(month + 1).append("-").append(year);
        tvDisplayDate2.setText(tvDisplayDate.getText().toString());
    }

    public void addListenerOnButton() {

        btnChangeDate = (Button) findViewById(R.id.btnChangeDate);

        btnChangeDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(DATE_DIALOG_ID);
                // showDialog calls onCreateDialog only the first time an id is used and reuses
                // that dialog afterwards. Calling onCreateDialog directly sets cur to
                // DATE_DIALOG_ID on each click, and the DatePickerDialog it returns is dropped.
                onCreateDialog(DATE_DIALOG_ID);
            }
        });

        btnChangeDate2 = (Button) findViewById(R.id.btnToDate);

        btnChangeDate2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(DATE_DIALOG_ID2);
                // This sets cur to DATE_DIALOG_ID2 on every click, for the same reason as the first
                // button.
                onCreateDialog(DATE_DIALOG_ID2);


            }
        });

    }

    /**
     * One listener serves both dialogs; the value of cur when the date is picked decides which
     * date changes.
     */
    private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
        // when dialog box is closed, below method will be called.
        @Override
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            // The shared year, month and day are overwritten whichever dialog was used.
            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;
            // Each branch updates only its own end of the range and then fetches again with both
            // current ends.
            if (cur == DATE_DIALOG_ID) {
                // set selected date into textview
                tvDisplayDate.setText(new StringBuilder().append(day).append("-")
                        .append(month + 1).append("-").append(year));
                d1 = new StringBuilder().append(year).append("-").append(month+1).append("-").append(day);
                da1 = new StringBuilder().append(day).append("-").append(month+1).append("-").append(year);
                getAllPendingSalesDetails();
            } else if (cur == DATE_DIALOG_ID2) {
                // set selected date into textview
                tvDisplayDate2.setText(new StringBuilder().append(day).append("-")
                        .append(month + 1).append("-").append(year));
                d2 = new StringBuilder().append(year).append("-").append(month+1).append("-").append(day);
                da2 = new StringBuilder().append(day).append("-").append(month+1).append("-").append(year);
                getAllPendingSalesDetails();
            }
        }
    };

    /**
     * Besides building the dialog, this sets cur; any id other than the two date ids gets null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog d = null;
        switch (id) {
            case DATE_DIALOG_ID:
                System.out.println("onCreateDialog  : " + id);
                cur = DATE_DIALOG_ID;
                d = new DatePickerDialog(this,datePickerListener,year,month,day);
                break;
            case DATE_DIALOG_ID2:
                cur = DATE_DIALOG_ID2;
                System.out.println("onCreateDialog2  : " + id);
                d = new DatePickerDialog(this,datePickerListener,year,month,day);
                break;
        }
        return d;
    }

}
