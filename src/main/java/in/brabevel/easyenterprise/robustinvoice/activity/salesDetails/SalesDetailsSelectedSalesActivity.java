/*
 * Shows the line items of one sales invoice and lets the user dial the party, open map directions,
 * take a receipt, start a sales return, or record a signed delivery. onCreate reads the invoice
 * number from the intent, posts it to the sales-info endpoint and fills arrayList, which the list
 * adapter displays, while the header fields come from constants.employeeAllSalesDetailesModel,
 * which has to be set before this screen opens. A delivery flows from the signature dialog in
 * saveInvoice to getLocaton, which stores a GPS row, and then to saveDelivered, which stores the
 * signed delivery row and starts a server sync. The inherited mydb field is opened and closed
 * around each database use.
 */
package in.brabevel.easyenterprise.robustinvoice.activity.salesDetails;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.Base64;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import in.brabevel.easyenterprise.robustinvoice.R;
import in.brabevel.easyenterprise.robustinvoice.activity.ReceiptAndPaymentActivity;
import in.brabevel.easyenterprise.robustinvoice.activity.SupperActivity;
import in.brabevel.easyenterprise.robustinvoice.activity.salesReturn.SalesReturnActivity;
import in.brabevel.easyenterprise.robustinvoice.utils.DrawingView;
import in.brabevel.easyenterprise.robustinvoice.utils.ServerDbTransaction.SaveDeliveryDataToServer;
import in.brabevel.easyenterprise.robustinvoice.utils.adapter.SelectedSalesDetailsListAdapter;
import in.brabevel.easyenterprise.robustinvoice.utils.constants.Constants;
import in.brabevel.easyenterprise.robustinvoice.utils.models.SelectedSalesDetailsModel;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SalesDetailsSelectedSalesActivity extends SupperActivity {

    TextView partyName,invNo,totalAmount;
    ListView listview;
    SelectedSalesDetailsListAdapter listAdapter;
    /**
     * Holds the last parsed "response" array. It is only read inside the success callback.
     */
    JSONArray lines = null;
    DrawingView drawView;
    final Context context = this;
    /**
     * This list instance is shared with the adapter. The network callback adds rows to it and then
     * notifies the adapter, so the list must be filled in place and never replaced.
     */
    ArrayList<SelectedSalesDetailsModel> arrayList= new ArrayList<>();

    /**
     * user is filled from the first INFO row by getUserNameAndid. It stays empty if that table has
     * no rows or the query fails.
     */
    String user = "", godown="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales_details_selected_sales);

        i = getIntent();
        String Invno = i.getStringExtra("INV_NO");
        // The request is sent before initView and before the adapter exists. The response handler
        // runs asynchronously after onCreate returns, and by then listAdapter and the views are
        // assigned.
        getSalesDetailsSelectedItem(Invno);
        // user must be loaded here because saveDelivered later writes it into the delivery row.
        getUserNameAndid();

        initView();

        partyName.setText(constants.employeeAllSalesDetailesModel.getPartyName());
        invNo.setText(constants.employeeAllSalesDetailesModel.getBillNo());
        totalAmount.setText("Total Amount : " + constants.employeeAllSalesDetailesModel.getTAmt());
        listAdapter = new SelectedSalesDetailsListAdapter(this, R.layout.row_sales_details_selected_sales_item, arrayList);
        listview.setAdapter(listAdapter);
    }

    private void initView(){
        partyName = findViewById(R.id.partyName);
        invNo = findViewById(R.id.invNo);
        listview = findViewById(R.id.listView);
        totalAmount = findViewById(R.id.totalAmount);
    }

    public void callOption(View v){
        // ACTION_DIAL only opens the dialer with the number filled in, so the user still confirms
        // the call.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:"+constants.employeeAllSalesDetailesModel.getPhoneNo()));
        startActivity(intent);
    }

    public void locationOption(View v){
        // Builds "latitude,longitude" as the destination. For example, 12.97 and 77.59 give
        // daddr=12.97,77.59.
        String sourceLocation = constants.employeeAllSalesDetailesModel.getLatitude()+","+constants.employeeAllSalesDetailesModel.getLongitude();
        Uri uri = Uri.parse("http://maps.google.com/maps?daddr="+sourceLocation);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    public void receipt(View v){
        // These shared flags let the receipt screen know it was opened from here and which party
        // to preselect.
        constants.isCameSalesDetailsSelectedSalesActivity = true;
        constants.partyNameForReceiptAfterCameSDSSActivity = constants.employeeAllSalesDetailesModel.getPartyName();

        i = new Intent(getApplicationContext(), ReceiptAndPaymentActivity.class);
        startActivity(i);
    }

    /**
     * Nothing is stored until a signature is drawn and Save is pressed. Cancel only dismisses the
     * dialog.
     */
    public void saveInvoice(View v){
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_sighn_option);
        dialog.setTitle("Title...");
        Button save = (Button) dialog.findViewById(R.id.save_btn);
        Button clear = (Button) dialog.findViewById(R.id.clear_btn);
        Button cancel = (Button) dialog.findViewById(R.id.cancel_btn);
        drawView = (DrawingView) dialog.findViewById(R.id.drawing);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        //clear button, clearing the signature from canvas
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawView.startNew();
                drawView.revokeSignStatus();
            }
        });

        //saving signature as Base64 JPEG with the delivery record
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sign status is set by drawing on the view and reset by revokeSignStatus, so
                // an empty canvas is refused.
                if(drawView.getSignStatus()){
                    // The drawing cache must be enabled so that getDrawingCache returns a bitmap
                    // of the signature view.
                    drawView.setDrawingCacheEnabled(true);

                    Bitmap mBitmap = drawView.getDrawingCache();
                    String format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // JPEG quality 40 of 100 keeps the Base64 text stored in the database and sent
                    // to the server small.
                    mBitmap.compress(Bitmap.CompressFormat.JPEG, 40, baos);
                    String base64Image = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);

                    // getLocaton dismisses the dialog only when it gets a non-zero fix. The canvas
                    // below is cleared in every case, so after a location error the party has to
                    // sign again.
                    getLocaton(base64Image, dialog);
                    // Frees the cached bitmap once it has been encoded.
                    drawView.destroyDrawingCache();

                    drawView.startNew();
                    drawView.revokeSignStatus();
                } else {
                    Toast.makeText(getApplicationContext(), "Please collect signature from party!!!", Toast.LENGTH_LONG).show();
                }
            }
        });

        dialog.show();
    }

    public void salesReturn(View v){
        i = new Intent(getApplicationContext(), SalesReturnActivity.class);
        startActivity(i);
    }

    //function for getting sales details selected list item from server through WEB API
    private void getSalesDetailsSelectedItem(String invoiceNo) {
        // Cleared before the request so that rows from an earlier invoice never mix with this one.
        arrayList.clear();
        RequestParams params = new RequestParams();
        params.put("methodType", "listSales");
        params.put("invNo", invoiceNo);

        client.post(constants.GET_SELECTED_SALES_INFO, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                System.out.println("response is : ");
                String response = new String(responseBody);
                System.out.println("response is : " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    System.out.println(jsonObject.length());
                    String message = "";

                    // A success value other than 1 means the server sent an error text in
                    // "message" instead of rows.
                    if (jsonObject.getInt("success") == 1) {
                        lines = jsonObject.getJSONArray("response");
                        log("" + lines.length());
                        for (int j = 0; j < lines.length(); j++) {
                            // Every row must carry all ten keys. getString throws on a missing
                            // key, which stops parsing at that row but keeps the rows already
                            // added.
                            JSONObject line = lines.getJSONObject(j);
                            String BillNo = line.getString("BillNo");
                            String SiNo = line.getString("SiNo");
                            String Item = line.getString("Item");
                            String ItemC = line.getString("ItemC");
                            String Qty = line.getString("Qty");
                            String Rate = line.getString("Rate");
                            String Total = line.getString("Total");
                            String TaxA = line.getString("TaxA");
                            String NetV = line.getString("NetV");
                            String local_app_user_entry_id = line.getString("local_app_user_entry_id");

                            arrayList.add(new SelectedSalesDetailsModel(BillNo, SiNo, Item, ItemC, Qty, Rate, Total, TaxA, NetV, local_app_user_entry_id));

                        }
                    } else {
                        message = jsonObject.getString("message");
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(), "Error Occured [Server's JSON response might be invalid]!", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
                // Runs after the success, error and parse-failure paths alike, so the list shows
                // whatever was parsed.
                listAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Only 404 and 500 get their own text. Any other code, including a failed
                // connection, is reported as a connectivity problem.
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

    /**
     * Needs a location provider. When none is available it shows the settings alert, leaves the
     * dialog open and saves nothing.
     */
    public void getLocaton(final String base64Image, final Dialog d){
        GPSTracker gpsTracker = new GPSTracker(this);
        if (gpsTracker.canGetLocation()) {
            String d_date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            double latitude = gpsTracker.getLatitude();
            double longitude = gpsTracker.getLongitude();

            // A value of exactly 0.0 on either axis is treated as "no fix yet". The dialog then
            // stays open so the user can retry.
            if (latitude != 0.0 && longitude != 0.0) {
                d.dismiss();

                try {
                    mydb = getApplicationContext().openOrCreateDatabase(constants.DBNAME, Context.MODE_PRIVATE, null);
                    mydb.execSQL(constants.TABLE_GPS);
                    // The action is fixed to 'Delivered', and the party name is taken from the
                    // on-screen header text.
                    mydb.execSQL("INSERT INTO GPS(latitude, longitude, party_name, action, date1) VALUES(?,?,?,'Delivered',?)",
                            new Object[]{String.valueOf(latitude), String.valueOf(longitude), partyName.getText().toString(), d_date});
                    mydb.close();
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "Unable to save data!", Toast.LENGTH_LONG).show();
                }

                // Runs even if the GPS insert failed, so the delivery record does not depend on
                // the GPS row.
                saveDelivered(base64Image);
            } else {
                Toast.makeText(getApplicationContext(), "Location error.. Please try again", Toast.LENGTH_LONG).show();
            }
        } else {
            gpsTracker.showSettingsAlert();
        }
    }

    public void saveDelivered(String base64Image){
        try {
            mydb = openOrCreateDatabase(constants.DBNAME, Context.MODE_PRIVATE, null);
            String d_date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            // Joins the time and the user with '#'. For example, user "ravi" gives "yyyy-MM-dd
            // HH:mm:ss#ravi" with the current time filled in.
            String delBy = d_date + "#" + user;

            // Columns map from the shared invoice model. BillDate takes getDel_date and Lorry
            // takes getEmployeeName, while the signature goes into imageData.
            mydb.execSQL("INSERT INTO DELIVERED_MASTER_DETAILS (BillNo, BillDate, BillPartyName, Lorry,delivered_date,delivered_local_app_user_entry_id,imageData , delivered_user) VALUES(?,?,?,?,?,?,?,?)",
                    new Object[]{
                    constants.employeeAllSalesDetailesModel.getBillNo(),
                    constants.employeeAllSalesDetailesModel.getDel_date(),
                    constants.employeeAllSalesDetailesModel.getPartyName(),
                    constants.employeeAllSalesDetailesModel.getEmployeeName(),
                    d_date,
                    delBy,
                    base64Image,
                    user});

            mydb.close();
            Toast.makeText(getApplicationContext(), "Data Delivered!", Toast.LENGTH_SHORT).show();
            Log.d("TAG ==> ", "Start send to debit");
            // The sync starts only after the local insert and close, so the new row is already
            // stored when the sync runs.
            SaveDeliveryDataToServer.getInstance(getApplicationContext()).syncDeliveryData();
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), e.getMessage().toString(), Toast.LENGTH_SHORT).show();
        }
    }

    public void calc(Context c){

    }

    /**
     * Only column 0 (username) is read from the first INFO row.
     */
    private void getUserNameAndid() {
        try {
            mydb = openOrCreateDatabase(constants.DBNAME, Context.MODE_PRIVATE, null);
            String sql = "SELECT username,godown FROM INFO";
            Cursor cursor = mydb.rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                user = cursor.getString(0);
            }
            cursor.close();
            mydb.close();
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), e.getMessage().toString(), Toast.LENGTH_LONG).show();
        }
    }

}
