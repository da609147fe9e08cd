/*
 * onCreate binds an adapter to arrayList before any data exists. getProductReport then collects
 * the selected employees from EMPLOYEE_INFO and posts them with a one-day range to the reports
 * URL. When the reply arrives, it appends rows to the same list and tells the adapter to redraw.
 * Only that callback fills the list, so the screen stays empty until the server answers.
 */
package in.brabevel.easyenterprise.robustinvoice.activity.reports;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import in.brabevel.easyenterprise.robustinvoice.R;
import in.brabevel.easyenterprise.robustinvoice.activity.SupperActivity;
import in.brabevel.easyenterprise.robustinvoice.utils.adapter.SelectedSalesDetailsListAdapter;
import in.brabevel.easyenterprise.robustinvoice.utils.constants.Constants;
import in.brabevel.easyenterprise.robustinvoice.utils.models.SelectedSalesDetailsModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Today's sales of the chosen employees, one row a product with its rate, quantity and total.
 */
public class ProductSalesReport extends SupperActivity {
    /**
     * Shared with listAdapter; rows are appended in place and never cleared, so
     * notifyDataSetChanged is all the adapter needs.
     */
    ArrayList<SelectedSalesDetailsModel> arrayList = new ArrayList<>();
    SelectedSalesDetailsListAdapter listAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_sales_report);
        listAdapter = new SelectedSalesDetailsListAdapter(this, R.layout.row_sales_details_selected_sales_item, arrayList);
        ((ListView) findViewById(R.id.listView)).setAdapter(listAdapter);
        getProductReport();
    }

    private void getProductReport() {
        JSONArray employees = new JSONArray();
        try {
            mydb = openOrCreateDatabase(constants.DBNAME, Context.MODE_PRIVATE, null);
            // isSelected is stored as the text 'true', so the filter compares strings.
            Cursor cursor = mydb.rawQuery("SELECT employeeName FROM EMPLOYEE_INFO WHERE isSelected = 'true'", null);
            while (cursor.moveToNext()) {
                // Builds an array such as [{"employeeName":"A"},{"employeeName":"B"}]; if the read
                // fails, an empty or partial array is still sent.
                employees.put(new JSONObject().put("employeeName", cursor.getString(0)));
            }
            cursor.close();
            mydb.close();
        } catch (Exception e) {
            toast(e.getMessage());
        }
        // The first ten characters of getTodayDateAndTime are used as the day; appending 00:00:00
        // and 23:59:59 makes the range cover that whole day.
        String today = getTodayDateAndTime().substring(0, 10);
        RequestParams params = new RequestParams();
        params.put("methodType", "productReport");
        params.put("employeeInfo", employees.toString());
        params.put("fromDate", today + " 00:00:00");
        params.put("toDate", today + " 23:59:59");
        client.post(Constants.GET_REPORTS_URL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JSONObject jsonObject = new JSONObject(new String(responseBody));
                    if (jsonObject.getInt("success") == 1) {
                        JSONArray rows = jsonObject.getJSONArray("response");
                        for (int j = 0; j < rows.length(); j++) {
                            JSONObject c = rows.getJSONObject(j);
                            // Every key is required: a row missing one throws JSONException, which
                            // ends the loop and shows the error toast, while rows already added
                            // stay in the list.
                            arrayList.add(new SelectedSalesDetailsModel(c.getString("BillNo"), c.getString("SiNo"), c.getString("Item"),
                                    c.getString("ItemC"), c.getString("Qty"), c.getString("Rate"), c.getString("Total"),
                                    c.getString("TaxA"), c.getString("NetV"), c.getString("local_app_user_entry_id")));
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(), "Error Occured [Server's JSON response might be invalid]!", Toast.LENGTH_LONG).show();
                }
                // Runs after both the normal path and the JSONException path, so rows added before
                // a failure are still shown.
                listAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Only 404 and 500 have their own message; any other status is treated as no
                // connection.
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
}
