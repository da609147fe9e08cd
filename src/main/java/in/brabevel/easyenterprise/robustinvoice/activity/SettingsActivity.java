/*
 * Lets a user refresh the local party and product tables from the server, push saved delivery,
 * sales-return and receipt records up to the server, and log out. The refresh is a chain: refresh
 * calls getParty, whose parsed response goes to saveParty, which on success calls getAllProducts,
 * whose parsed response goes to saveProducts. A failure at any step stops the chain and turns the
 * refresh button red. Each save step empties its table before inserting the new list, so the table
 * ends up matching the last good response. The sync buttons hand work to singleton uploaders and
 * only update their own button and progress bar from the callbacks.
 */
package in.brabevel.easyenterprise.robustinvoice.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import in.brabevel.easyenterprise.robustinvoice.R;
import in.brabevel.easyenterprise.robustinvoice.activity.employees.EmployeeMenuActivity;
import in.brabevel.easyenterprise.robustinvoice.activity.employees.EmployeesListActivity;
import in.brabevel.easyenterprise.robustinvoice.utils.ServerDbTransaction.CallBack;
import in.brabevel.easyenterprise.robustinvoice.utils.ServerDbTransaction.SaveDeliveryDataToServer;
import in.brabevel.easyenterprise.robustinvoice.utils.ServerDbTransaction.SaveRecieptToServer;
import in.brabevel.easyenterprise.robustinvoice.utils.ServerDbTransaction.SaveSalesReturnToServer;
import in.brabevel.easyenterprise.robustinvoice.utils.constants.Constants;
import in.brabevel.easyenterprise.robustinvoice.utils.models.PartyDataModel;
import in.brabevel.easyenterprise.robustinvoice.utils.models.ProductsDataModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The database handle mydb, the HTTP client, the constants holder, the intent field i and the
 * toast and log helpers used here are inherited, not declared in this class.
 */
public class SettingsActivity extends SupperActivity {
    /**
     * Each button pairs with the progress bar in the same position on the next line. The pair is
     * switched between green/progress and red/error states by the matching fetch, save or sync
     * callbacks.
     */
    Button refreshBtn, syncDeliveryBtn, syncSalesReturnBtn, syncReceiptBtn;
    ProgressBar refreshProgress, syncDeliveryProgress, syncSalesReturnProgress, syncReceiptProgress;
    /**
     * Holds the array from whichever server response was parsed last. getParty and getAllProducts
     * both overwrite it, so it only means something inside the success handler that just filled
     * it.
     */
    JSONArray products = null;
    /**
     * Filled by getParty and read by saveParty. It is cleared at the start of each fetch, so a
     * second refresh never appends to the first refresh's rows.
     */
    ArrayList<PartyDataModel> partyList = new ArrayList<>();
    /**
     * Filled by getAllProducts and read by saveProducts. It is cleared at the start of each
     * product fetch for the same reason as partyList.
     */
    ArrayList<ProductsDataModel> productList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // The views must be looked up after setContentView, or findViewById would return null for
        // every field.
        initView();
    }

    /**
     * Binds the four button/progress pairs. The click handlers below are public methods that take
     * a View, which is the form a layout uses to wire onClick handlers by name.
     */
    private void initView() {
        refreshBtn = (Button) findViewById(R.id.refreshBtn);
        refreshProgress = (ProgressBar) findViewById(R.id.refreshProgress);
        syncDeliveryBtn = (Button) findViewById(R.id.syncDeliveryBtn);
        syncDeliveryProgress = (ProgressBar) findViewById(R.id.syncDeliveryProgress);
        syncSalesReturnBtn = (Button) findViewById(R.id.syncSalesReturnBtn);
        syncSalesReturnProgress = (ProgressBar) findViewById(R.id.syncSalesReturnProgress);
        syncReceiptBtn = (Button) findViewById(R.id.syncReceiptBtn);
        syncReceiptProgress = (ProgressBar) findViewById(R.id.syncReceiptProgress);
    }

    /**
     * Entry point for the refresh button. It only starts the party fetch; products are fetched
     * only after the party table has been saved.
     */
    public void refresh(View view) {
        getParty();
    }

    /**
     * Click handler for the delivery sync button.
     */
    public void syncDelivery(View view) {
        syncDeliveredInfo();
    }

    /**
     * Click handler for the sales-return sync button. It delegates to syncSalesReturn, which
     * disables the button until a callback re-enables it.
     */
    public void syncSalesRetun(View view) {
        syncSalesReturn();
    }

    /**
     * Click handler for the receipt sync button.
     */
    public void syncReceipt(View view) {
        syncReceiptData();
    }

    /**
     * Asks for confirmation before logging out. Confirming clears the INFO table, opens the login
     * screen and finishes this screen plus two employee screens.
     */
    public void logOut(View view) {

        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setMessage("Are you sure you want to logout ?");
        // The positive slot is labelled "No" and does nothing, so tapping it just closes the
        // dialog.
        alert.setPositiveButton("No", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // Canceled.
            }
        });

        // The negative slot is labelled "Yes" and carries the actual logout.
        alert.setNegativeButton("Yes", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {

                try {
                    // The delete runs inside try/catch. If it fails, the message is shown as a
                    // toast and the logout still goes on to the login screen.
                    mydb = openOrCreateDatabase(constants.DBNAME, android.content.Context.MODE_PRIVATE, null);
                    // Deletes every row of INFO without dropping the table.
                    mydb.execSQL("DELETE FROM INFO");
                    mydb.close();
                } catch (Exception ex) {
                    toast(ex.getMessage());
                }

                // The login screen is started before the current screens are finished, so the app
                // still has a screen to show.
                i = new Intent(SettingsActivity.this, LoginActivity.class);
                startActivity(i);
                // Finishes the screens held in the static activity fields of the two employee
                // classes. These fields are read directly here, so they must be set before a
                // logout.
                EmployeeMenuActivity.activity.finish();
                EmployeesListActivity.activity.finish();
                finish();
            }

        });
        // The dialog is only built here; nothing after this line waits for the user's choice.
        alert.create().show();

    }

    /**
     * First step of the refresh chain. It shows the loading state, posts the code parameter to the
     * party URL, and on a good response fills partyList and calls saveParty.
     */
    void getParty() {
        refreshBtn.setText("Loading Party..");
        refreshProgress.setVisibility(View.VISIBLE);
        refreshBtn.setBackgroundResource(R.drawable.greenbutton);
        // Clearing first keeps rows from an earlier refresh, good or failed, out of this save.
        partyList.clear();
        RequestParams params = new RequestParams();
        // The same fixed code value is sent by getAllProducts as well.
        params.put("code", "101245");
        // The request is asynchronous. This method returns at once, and the UI changes below
        // happen only when the handler is called.
        client.post(Constants.GET_PARTY_URL, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                System.out.println("response is : ");
                // Decodes the body with the platform default charset before parsing it as JSON.
                String s = new String(responseBody);
                System.out.println("response is : " + s);
                System.out.println(s);
                try {
                    // A body that is not a JSON object throws JSONException and lands in the catch
                    // below. The party table is left untouched because saveParty is never reached.
                    JSONObject json = new JSONObject(s);
                    System.out.println(json.getInt("success"));
                    // Only a success value of exactly 1 counts as data. For example, {"success":0}
                    // shows "No Party Found" and keeps the current table. A missing success key
                    // throws and shows the JSON error instead.
                    if (json.getInt("success") == 1) {
                        // The party list is read from a key named "products", the same key the
                        // product response uses.
                        products = json.getJSONArray("products");
                        for (int i = 0; i < products.length(); i++) {
                            JSONObject c = products.getJSONObject(i);
                            // Get Each Product's data
                            String name = c.getString("name");
                            // Every field is read with getString, which throws if a key is
                            // missing. One bad entry among many aborts the whole parse, and no
                            // party rows are replaced.
                            String code = c.getString("code");
                            String balance = c.getString("balance");
                            String mobileno = c.getString("mobileno");
                            String cst_no = c.getString("cst_no");
                            String gst_no = c.getString("gst_no");
                            String address1 = c.getString("address1");
                            String address2 = c.getString("address2");
                            //Creating Party Object and adding to party list
                            partyList.add(new PartyDataModel(name, code, balance, mobileno, gst_no, cst_no, address1, address2));
                        }
                        //calling saveParty to save party info to the local db
                        saveParty();
                    } else {
                        // The server answered but reported no data. The chain stops here, so
                        // products are not fetched either.
                        refreshProgress.setVisibility(View.INVISIBLE);
                        refreshBtn.setText("No Party Found");
                        refreshBtn.setBackgroundResource(R.drawable.redbutton);
                        Toast.makeText(getApplicationContext(), "No Party Found!", Toast.LENGTH_LONG)
                                .show();
                    }
                } catch (JSONException e) {
                    // Parse errors end the chain with the same red "Error Try Again" state used
                    // for network failures.
                    refreshProgress.setVisibility(View.INVISIBLE);
                    refreshBtn.setText("Error Try Again");
                    refreshBtn.setBackgroundResource(R.drawable.redbutton);
                    Toast.makeText(getApplicationContext(), "Error Occured [Server's JSON response might be invalid]!", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }//Sucess
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Failure resets the button to red whatever the cause; only the toast text depends
                // on the status.
                refreshProgress.setVisibility(View.INVISIBLE);
                refreshBtn.setText("Error Try Again");
                refreshBtn.setBackgroundResource(R.drawable.redbutton);
                // 404 and 500 get their own messages. Any other code, including 0 when no HTTP
                // response arrived, is reported as a connectivity problem.
                if (statusCode == 404) {
                    Toast.makeText(getApplicationContext(), "Requested resource not found", Toast.LENGTH_LONG).show();
                } else if (statusCode == 500) {
                    Toast.makeText(getApplicationContext(), "Something went wrong at server end", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getApplicationContext(), "Please connect to Internet and try again!", Toast.LENGTH_LONG).show();
                }
            }//fail
        });//ajax
    }//get party











    /**
     * Replaces the PARTY table with partyList and then starts the product fetch. Any exception
     * closes the handle if it is still open, shows the error state and stops the chain.
     */
    void saveParty() {
        try {
            mydb = openOrCreateDatabase(constants.DBNAME, MODE_PRIVATE, null);
            // Deleting all rows first means the table mirrors the latest response exactly. With an
            // empty partyList the table ends up empty, yet products are still fetched.
            mydb.execSQL("DELETE FROM PARTY");
            // One insert per entry. Two identical entries in the response give two rows, since no
            // duplicate check is done here.
            for (int i = 0; i < partyList.size(); i++) {
                PartyDataModel partyObject = partyList.get(i);
                // The placeholder order must match the column list: gst_no comes before cst_no in
                // both the columns and the getter arguments.
                mydb.execSQL("INSERT INTO PARTY(name,code,balance,mobileno, gst_no, cst_no, address1, address2) " +
                        "VALUES(?,?,?,?,?,?,?,?)", new Object[]{partyObject.getName(), partyObject.getCode(),
                        partyObject.getBalance(), partyObject.getMobileno(), partyObject.getGstNo(),
                        partyObject.getCstNo(), partyObject.getAddress1(), partyObject.getAddress2()});
            }
            // The handle is closed before the product fetch starts, because saveProducts reopens
            // the same database.
            mydb.close();
            Toast.makeText(getApplicationContext(), "Party Updated!", Toast.LENGTH_LONG)
                    .show();
            // Called only after every party insert succeeded, so a failed party save never leads
            // to a product refresh.
            getAllProducts();
        } catch (Exception e) {
            // The close is guarded because the exception may come from openOrCreateDatabase
            // itself, when mydb was never reopened.
            if (mydb != null && mydb.isOpen()) {
                mydb.close();
            }
            refreshProgress.setVisibility(View.INVISIBLE);
            refreshBtn.setText("Error Try Again");
            refreshBtn.setBackgroundResource(R.drawable.redbutton);
            // Shows the exception's own message, unlike saveProducts, which uses a fixed text.
            Toast.makeText(getApplicationContext(), e.getMessage().toString(), Toast.LENGTH_SHORT).show();
        }
    }






    // get all products
    void getAllProducts() {
        // Second step of the chain. It reuses the button and progress bar that getParty left
        // showing, only changing the label.
        refreshBtn.setText("Loading Products..");
        // Clearing first means a repeated refresh saves only this response's products.
        productList.clear();
        RequestParams params = new RequestParams();
        params.put("code", "101245");
        // Same request shape as getParty: the fixed code parameter posted asynchronously, with the
        // result handled in the callbacks below.
        client.post(Constants.GET_PRODUCTS_URL, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The progress bar is hidden as soon as any success response arrives, before
                // parsing. The later branches set it to INVISIBLE, which also keeps it hidden.
                refreshProgress.setVisibility(View.GONE);
                System.out.println("response is : ");
                String s = new String(responseBody);
                System.out.println("response is : " + s);
                System.out.println(s);
                try {
                    JSONObject json = new JSONObject(s);
                    System.out.println(json.getInt("success"));
                    if (json.getInt("success") == 1) {
                        // Overwrites the shared products array that the party step filled earlier.
                        products = json.getJSONArray("products");
                        // looping through All Products
                        for (int i = 0; i < products.length(); i++) {
                            JSONObject c = products.getJSONObject(i);
                            // Storing each json item in variable
                            String itemname = c.getString("itemname");
                            // As with parties, each key is read with getString, so one missing
                            // field drops the whole product list and leaves the PRODUCTS table as
                            // it was.
                            String itemcode = c.getString("itemcode");
                            String stock = c.getString("stock");
                            String base_rate = c.getString("base_rate");
                            String category = c.getString("category");
                            String sec_rate = c.getString("sec_rate");
                            String base_unit = c.getString("base_unit");
                            String sec_unit = c.getString("sec_unit");
                            String tax = c.getString("tax");

                            // products without an image get a default base64 PNG
                            String prodImage = "noimage";
                            // prodImage starts as "noimage", so this branch runs for every product
                            // and each row stores the embedded base64 image.
                            if ("noimage".equals(prodImage)) {
                                prodImage = "iVBORw0KGgoAAAANSUhEUgAAAGAAAABgCAYAAADimHc4AAAX+klEQVR42u1dB3hUVfZ/aVPSCKF3FBAEG2LDssvae11YYWoKITMhQDIlICQZusiqq/+VVVwpmTczycwkVEPy5oXwF8SyFvRjQU0QlSIuCCgCQtqec99LmElm3rxgqjv3+8437eWV37n33N8p94aiQi3UQi3UQi3UQi3UQi3UQi3UOrw1hMmN5bfGmCr7UxZLeAiPDm5SA5MuNXrqQBpAjoKUg6yUGFiFJMtzLWUsj0ElhZBqD/BNzMMA9q88+P6kHuQnmZH9SGLwvCU1srNkhvI/xMxm+1GTnREhBH9Di8r2jAdgTwqALySotCqpybNBYvTkgzwhy2KvpCxOSQhZEU2eXT5EamAPXib4gQTN2A8glVIT+zeZidGikil9ZWwIce+WWRoPIH3cxuALmbBfwHTtkRiZdVKDJ0tmZv9ETNj/5LwCJgJA2NJB4AvJRZBvQDGbZUZmkcTkeUaaVTYSOof0dwy+JRweelUXAD+gyIyeH+F1F3ef7Ay5kZ1IzalM+F3gD71sLm8SGrqZbOv2/gmwlGnwIDVtBEitl9/Q3nJYnuMZ2q3BBzbyR3iQs20CCLAbqalihMRQPgYctSclBiYPvi8mlJRTTFuC/7M8u+L2pgdJ+yhKls3c0716voEdCw9yvK0mTrm5cnCgcAbaalnObrVk7u4CmWk7jc4bgniZ1/pBZiq7y4u5SeF8TvTUKcuW6G4BfvScsgFww9VtSSmjTBU3CnrWuVXZ0rzqepD/SPMO/FO2YP8kiZG9DpiOUmpkXgTHjYXzfC9gDuuQpckMFcN8ej4HPn9M+WNdH31wfsDu725rmwznnC9CAQ1eUivNP/AaNbkhwgfQuduGgzl7FM8HzKcIzv0pvF8jM7F3NfcP4LulvkyJcXR9rm9kS1rhKJ1vhRI+EWIkktzqZ5spAKVellc9/bI8doPnTt5n8L6HM1SOp0cX5vrMK+LAZCuwx8UZKnvLzIxKpCJqJWbP1QEBy6+6zY8CGiR51Sfk86uHNB3oPSIEwuRwvR1+/QWTR91VQ8sGMVwfbOrzaAp8hrrRs1qcGWJy/E7CSusqSl34WmTmjlckC/bbAPhv+fmAU0RutSfKUnWjNPeACz5/BZ8rpPnVb0hyD1zrl71lsVcKzBXlXZHrTxFDBTEmQ5IwSY4h4WrrSonWNpl8ziHDXYy3+q8WcRwMISit/6GUdAMvpymVzRE5Z+d8AHsrmQtyqzfBSNjtZ4T8LLccuNPP8zwhcB8X5FkVg7oQ12fvEsn1K6ms3XKZdu3wMCX9DYIFr6f76Nf250MV1aLmDYzbeLfJTgmc6wcvBTRKHUiRJGfPFAD6Y1neAac/EwWyjzJ+FuNLoT1PC96HwZPVRbh++Rigd8dEALcv5jm2H6VdmxCmovd4AyXT0tM5M8QsEueQeYw+NzGpMhLO860fBfBi2yCf/+WdvAJKfUxTk4mq0vs8F8w1Qh6335HY0Q3DunAzX4hxbFBRAL4MwPcgKJFK+uO4JPt28l5l3YEjgHfcgoYsJCbPey0eXgnnCKgAup5S256Iyq0aj3MP+Ag6aV7Vfm8FyPKqnvcTPBQKm9dIcraP61Suz0cOg4F/FtOIlKUyMlxJryNmR0EfHJBiGzY80z2VM0PWX+Nn2EbhQwPDeE/EOWswJOGrANsaAQWgHIYO0L/p+KxDcmRNALxKklc1j7IcSmxJKli94Hxk8izuHPCJd0gcmKC0UWZgFdhbIzX0EuyJoISTg6bbbhg9s+iOJ1+uTJBq7KcQIIna+hyXJ/ZkivQJ5vjck8q2IIgCUMqp5LfiKFVBDBz/AKWg51MqOh0+XwMjaEDzUYUUOUg446tOyE0jPwa3XhRjYeeR/K/GloYTIoB/LkZpvU+mpjVRSvr4I8u39uw1vWg9ghOuovdOslgio83MQJET+i6f21Lb7hWhgAsA9t0AdrWf32pBGVuoabZhvgTDQwsRAnTWOpbrG9lZ4ri+ZzWxo9qCx+DhLoLUyJRWtWza+nuB+ZyH3tcwYLpDNTpr04NhaKNBQfEp628hDpWR3SxCARdkxvIrvJiQHM5xPIgCgHnZjEGOOQT3du0l/6T87iD3saojo5tP+nHN/YFfjtw8Sm27BWkmmp5ojX1+H7VjPPT0HxsfNi7JVpr10m55tNZOKGmUpuBlTgHEpxDDhjJ9blBBvxIE3Bro/bN5eip03D5iqnhzy4e7A91Hx0RIo8wVt8DFTgcFxcDsJeEFVcEVwHgOE5qpsv1jqM52JU6+3g8qV1pdVxnsvSPVtq/wc4SK/rafEeyzpTKWTw8GU8IO33mg4Gp+tAmBWwmKKghqrlS2Z72csvwgeYpH29fR4tzywyJ65DFpNntVnHp9L+jp/yYUU0Fv7A0TXLjC+rH3A0YorO/2TbX3i1RaGbnWfjSc65X10dqCh8k1SSFWa3MEMImq6O1BwVXQBjhutfBIsOaKDEu0c4R07s6ecJHPxHi50rllI/sBw4CeX8mBTL8/Ir2grwTZh9fDRaro/SP0jiEyDW2FXn9wbNamkfFJjr3EDKmsNAKJ5SOicsgmj66ZGXo0qIlRFdxKoqoq29Pw+d8UNwc1V5JP6JvPJQS6j9NUVlliO9l9ZqoAEDUSI/OuxMRMppxAx5Drq2gbb06qRiQ5hkiU1nU+PV9JH+ultY8B2vk8HPPjwHT3eLzOIJ3rOcKGlPSJ/plr+uC54Pxfi1AA60MfkRYq6V2CCgCm09DA/w3xoq1TAPBieP0Efj8H8jOltk9sNv8pBOc9A6tpr0IqKdp/sMlJmMAgpYAmz1wMvjVmjriHAa6vpl/gQf4hVkGPjZy2fqn3g8Mc8HOc0nq7VEFngqLOJKba72u8zN2LS0eEN4YmkmgNb4aWixh551sExpTWSdyE61cB59EPWLhwoW7lypUxK1asiFu0aNFdFovl3vlLlgwarn+tPzXV3tsPDvGC6VUTw3SKT9bYkwDQDBzKCHKs1jopWlGQTrj1JZv6a4KafqpHsv0ZYEYXE5Idf/e23dHgSMGIIMeDIsvwu1hj+TViKiCg96W1CE+r6JcpjnGdJaAr6TMgVdDT8+YtW9YLFFANwCvh9TuQel5+BdkPynjUPwVnXheMkAbMWbd30xSO4B/0Qk+t7dmEZOvjCLi3kxOvtM5MSLH9gVJYf5JqbMfkKusnTifnRSYk2ZNkGtvOkbNLctA/AAWdTUhfO5yEJrjkerBRUOY3RzDZGasxv3jPrOeWvZqVu2z5gvyFiwDgApDDIDUgy0Aa/Agq4qkWCR8jO1GwQ7RHhBRDv1jXg4soApXuQe9fQWil2podr6BvA5BP+0Q7FfQyCZgkMDHfR2ttfx+qd/4ZWFHt2Ez3+Gg1/ZBERe+JVRX0fXwFeMFqGyqyQaoBpsKlBbPEOGWBMmX5+fkDAcxzAYBexyvD328HYSRImoW9I4QISbtESGUGki70KtdgFzavOA5TWXeC6am/M3fL9X2n2/O8wZcobesHwmSMXB96vjvtjY+i7jBvioP3P8BoKY8Cp2fwDPeoRnPWJ61oK8eUbP/CB8aVM5iHFaGEtwPliwFMOgDIOAqSQL7289vFpUuXDmhphjxzhEITGNFtTwU05nP3eIcBIkABCFq/1MIlE3M3XhuhtJIJUAr0c5ze2R8+vy/V2N8ZDcA3/k1CSuFaGDm1Q2cW3+F9vXHGTc+GcWaoBkzZ9SLiMd490OJPCTAKbgNAa/2BDL28P0hv3hyd4OcC/O3s8uXLezY/F8xLfeFa5zosQupfAUT2x84r7YPHRKrsyxDwWK39qyznbnlcku3DSIX1U3TAwOHaBKanZkx2yVWN5wRfoS84aJ+HKawN4+aU3O19vWmrdvaM1tpPkNGjtT7P295nxVdZMK83L6jFkQWAuv0o4KeXXnpJfikFYEkEuR0mZzPIlMDxMFKNFzhC2izf3V4KAGFchMGkOMZDj60DQOvGG0smDksvVAxPdwyXqe2rwfScjFDZagekOafx4MfAyKhMTClMlWscX/dKtq9pfs2+MwrXcr6EtRrTjbE528e1srD3iMTI5hJzwK8xW7x48dUA+CF+gr0AcgrAXtvkD7QKEzatwyKkWAkmMOTrYnHyIw6Y9TMErW+K4yV8KJnalg+08tSwWa7bE1ILd8Um2TdNtjglMjVdFJdkN0O3DOudUviiTEUfV7xaGu99zQlzN9+PowMTNQnatQlkRc3l1X7i35zCdChWvCWYtr05yLxp0ei57uTRZvdNvdEkXkblM7+2rYMipDmeHkJJiWhzuYU3Q2TylavoA7FaOh1j/71T7KSMb3BGyaxI4OFyta1QqqZfbWQK4wzFNwMbqhuldz3d3AxJNLYzYaAcZF7R2Z7x7VDaXsfnHar4lZm4JiAbqyFIqjFrt1wgOpAX5NzfC/19682QkXEITDr7cATEJtFjceLkeXxdYoo9tcnLXVIxCEzROZnWXjYJjm38/gqd+zowTxcSkx0lTZMwjJLYJPhMkjS29aTHmT0zO2FdACiIOcSvOXuTrG8wMRnw3T9FldpnM4+3Yc0P85SAGaqXmytuQcoYgdSRj/NTXrY1IYnWAOO5GKO1Vzba3IFpzqFRwP/jtHa3REn/olpZ3tdiaQiPTylcxVPYM6DMsRhjgnnog+62sENm8BS2nRky74oTjIOYPSSRAr08h4v/00eRDZHKCZXtAeD6Hw7OcOWEK+gLE3K2DB2X5UyEiRjmBcefJ8zbMiYCPOgrdIWpvaYXLeCzYzVAXZ/hGVB2N11Z8zM1d2vPthwF6wTM0BFSlKsuvIpLN1obRmUWP9JbY5sQBZPzUF3xlQ8tK+0j0dhP9U8rygfPd1usxqbjqB/0+iTHu9Ea+/EwLowMwv3GM7Cabgg+Vz5jYJ9sOzZkYh8U6okx8DtnhjinrIfWvgPB751qm9BkiqYXuaC310dOsy7ydtl7phU1Rk3rw5U28hvPNM53V/A5M8So2s4MwazO7+Xg92JyE2slqUu1bXZTznd64aNe3lBYbFLhmzg6bjSXNMVtBqYV3ghzx0ky6aptb6IS5dme23CLglYuO8Uiqv3tsFSpiyiA8wBXCZihnzBmLtM6sO7zLLKhYTMKm+hlTLJ9DkzCFcCETgJDWojfDcncMCJSbT/Mh6s3U2lvRJHqOHGljo1hkf+H0TKq8Tp8WcsjhCqSNcmEydT+LhSAFW7CsRhGiY5NhJpmEdR44P34d/FJ9qkwqe4YPmdDQmJa0RqZxrb/OnPpYBgte/n0326sQsAViQD+gVY8pIfzdIMUkWWxV0qMZdPAqVwlMZTvhvnsREcopc0VwKcJvxEYBdvQfkep7TO4hLz19DBwsgDoT4bMdAzEU4wxbHwgTEHXwUg4wFdH76Om2vthThWDfKIf0MDspeaxvfzmAfTOkSDacL37/8L0rq3wWhiucxeEZ7ht8LkcZG/4zOJvI2dt3ifJKiv1WjtW17UVwE3GfxVQwHnMCkUnOwYCsL+gGYpU00ekSuvoppD6a5WxURrbL/w8cQRMz0jsxYFWowRa0d4i/p/m7EFluGcRsDPcL1IZrjnhetdKALsEpJjSOf/ITfwg2rUy+DwaJA1+Y+G4ImqWexRWdPDrHF4A87Ud3p/ocgqIMjM3CbEhOV+zGaEEZ4wkaeitl6KNDeGxSfbXmxZRAE3l1pQJRhdbFuYaKh5quqH0kr4A4CIA0kXpXUbo+f0RXPj8fpjeuRl+Ww/fK5qSSRnFw6gZzrEkBoRK0ztjKZ07HY7/Ht4/6Dvi4d7M20eTzaM4Gt4aSlzXPuuKubLtLwKPAuYDPCZKTWv4+p+zkyxbeiMLik91WPgSkHMwOu7nM0yrW/FQqHhTozmk9O7pANxGADgXgF4N70vJ9yjYy8nIKB5A6R1DCNgz3c+EZ7jWwbE0pS+8mkp33gLf3USUNtM1Cf7+CLy/IfDo97wh9j65vEA7rR/ArJiAGSJ187FJzj58WWJDotaRnJgKw51L0tdRalpJan+MniWt8XLBJBRwPbd4AJoaKsOpI4DpnBMIiOmO4S1udoZ7VLjOtRiOycYRASAzIL+AnAQ5DXIcgQfZQelcOWE6Z1mgimexm40ABnbKK+bV9rVCXLVCbbCsUITSToJqMrXtSJiKvkB6v4LL9cIkOrs1kx6uOyap0IziGxFEMD3XCI1S8jrTeS3MBQsA1D1hGa4f4e8aQGpA6vn33lIPI0lNRgGfIvVJyMPcBvfxHxH3+k5QZtZGZuhjAQWQunmJxj7FOz8MXu6L/EoYhZgiX+9NM0gNkq74NmQx0PMnArhXBLw/7MFgdsiEjBPsTPcDaKbgb3eDQp4L07sPYo9vrgQYKW+SEdAsPI61qtAB3hdxn1Vk98cOqZQ2MjmCEVLwZjGZEq7iCnLJ6hhwtKQG9r5WhhjOkQwT2GwwIdspzCHrXffj5Ivna8n7t0SDnX+VNy+N4JaAiZrPs55T/G+f+BkFDChtLZiiJN9KCMYlipl15JIlXCIk1IvlZuYVPK5HWuGISA19B5mYOQbVmhBDvczIplDGghjombuAZibzpqSOsJ5MOr5Zz5dAj/+rH2B5cX5IXqGX+zdDzg0ooKhHmhajGJgVYqrzsGN1wkoZz06BHnHYu46IX+7zZSu59Mt4HejRy6DX54fp3NVegNUgc2l+T6CgTfDbGV5J3gDXoUmC14scNS3+E7w/1Gj/eRO0FJ00QlVJIsozXcQ8VUc6SWc0uLhgpiraxKRiAiYevFwZODatBJ8s8qAyiwcDKJ+iXfbTa89QmSXXN69lpVKcibwD5tvDda4tMIrGkUkaBL7bCR7yC7wfUAvXmAGv75A5TqSpxPrVTluuikWxQTZePcdv9fJdK8H/kuJLXrDnIz3knatzXoCeBT/gMb8PD0qA34/xxxHKSXo9OmDenrPe+Rc+dHEDjI6/YagCFS12nyOS9WpPuimyQoBp4yDWqajssuu9TMoHHPUkHB4BrQUw/8GFFvybRlBMFj9aUH4C5nNPC5bUCFzypjikqsCw7kWnjo+mfhGcFjPvdok9SYFyJrch+DW4RYA3owFQjvLmp5Yog4QLBIY8Z7LOc8pyfwc9ewmMoMkBeyp6zDi54ySfuWEEScIHX5NwADekorpCw+o4bnPUttiQic31OTlny08AQFOgV08le0IEaxmuVNLzda5K4qzpnVoq3TkoYP0PUbLzbWQ+QmlXr6W3J9ERpbpSgxvb2CZVBM1Bwq0NwJZTuIqmOeUMGP93DiXHi1lADfMAmjZULoy8BeLopucBqqs1fhnTb1FAwMQKCbDpXWYfltMWrINz7DzoJfP3XxO8ToidQXXJxi3fubwdCk2eY9xezgGazvUQ2nIS0WyLht6zzp2BiRoqs3AEbk0psvz9hS693zSakMvciK9A8MRgSsARWwOAbaMynX2ImZpt7wej4nZwpm4mLEZMfScek+F+mACvc2XipMwvPz0a/D4ZV6fTzeBmiKyivxzzc5ysssSN8AIBaSyIAeppBfA+xzgQ77F+30gzYYR8STJbOncBATjD9RxJSzZlysjEXAo8fyFRIra5W3uKSYFiEK57bIFv2RLNVyJf7jzwK8k3c/nZ18ieFDDh4RaTpN6e9GDnU+gVg+1+D9ONyN/hdQWmIMmr3rUIaScG4xBsPiwBCnGqiCK8M11GzzYR9/Q1+gVUd2liaNzllvlxq3I8RTIjs0yS9fbyiMyNq8MzSoowQgogfwTyLpeAd72FIwTNTSDmJDGxfxFHN9nrqO7UsB6nA+tu6ptGDXGemNdJkgcr+HBPOYENNNDfCDoaTczDVLdraIZaVVTVboLZuuNYVh9lYG/201FWCtJNE5NBddfG53mPduAW80HDG7gZoLdjJpTTxrKb7v/vTWDSxNWEZOt6/D9hBs+r6GzxZYIXO6VMEFdQXjJBgRb9FXd5uvlbc8mYmMEV53wQD0wBU8pvynG+ndcBXGg0R/xS07PNFPTh//Z/XAJeHmUon4DVZMh08H+E8dXOZ9tOCWyJ3xITA3uw8/Z56OIjhjJvisN/aUh2ZwEzQnZrNHk+53fvau2IOdcURsYoLgCPdJP8v7FQa61idsWRf2ViZJ4Cmz4PV9PzG3ucEiIAErKNJp/RM5bf6lPmGGptoZxKGV+x8QhucYz/mAF32vXag251CKTOaLjyBuz8pXRnqIVaqIVaqIVaqIVaqIVaqIVa57T/AjWq+vK2RNU8AAAAAElFTkSuQmCC";
                            }

                            //creating product object and ADDING to the product list
                            productList.add(new ProductsDataModel(itemname, itemcode, stock, base_rate, sec_rate, base_unit, sec_unit, category, prodImage, tax));
                        }
                        // Runs only after every entry parsed, so a partial list is never written.
                        saveProducts();

                    } else {
                        // A success value other than 1 ends the chain with the red "No Products
                        // Found!" state. The party table saved just before stays in place.
                        refreshProgress.setVisibility(View.INVISIBLE);
                        refreshBtn.setText("No Products Found!");
                        refreshBtn.setBackgroundResource(R.drawable.redbutton);
                        Toast.makeText(getApplicationContext(), "No Products Found!", Toast.LENGTH_LONG)
                                .show();
                    }
                } catch (JSONException e) {
                    // A JSON error here leaves the freshly saved party table and the old product
                    // table together.
                    refreshProgress.setVisibility(View.INVISIBLE);
                    refreshBtn.setText("Error Try Again");
                    refreshBtn.setBackgroundResource(R.drawable.redbutton);
                    Toast.makeText(getApplicationContext(), "Error Occured [Server's JSON response might be invalid]!", Toast.LENGTH_LONG).show();
                    e.printStackTrace();

                }

            }//Sucess

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Same status handling as the party request: 404, 500, or a generic connectivity
                // message for everything else.
                refreshProgress.setVisibility(View.INVISIBLE);
                refreshBtn.setText("Error Try Again");
                refreshBtn.setBackgroundResource(R.drawable.redbutton);
                if (statusCode == 404) {
                    Toast.makeText(getApplicationContext(), "Requested resource not found", Toast.LENGTH_LONG).show();
                } else if (statusCode == 500) {
                    Toast.makeText(getApplicationContext(), "Something went wrong at server end", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getApplicationContext(), "Please connect to Internet and try again!", Toast.LENGTH_LONG).show();
                }
            }//Failure

        });//async

    }//get all products

    // saving products
    void saveProducts() {
        try {

            // Last step of the chain. It reopens the database that saveParty closed and replaces
            // the PRODUCTS table.
            mydb = openOrCreateDatabase(constants.DBNAME, MODE_PRIVATE,
                    null);
            // All rows are removed first, so the table holds exactly productList afterwards. An
            // empty list leaves it empty and still reports success.
            mydb.execSQL("DELETE FROM PRODUCTS");

            for (int i = 0; i < productList.size(); i++) {

                // The columns follow a different order than the ProductsDataModel constructor:
                // stock is inserted ninth here but passed third there. Keep the placeholders and
                // getters aligned when adding a column.
                mydb.execSQL("INSERT INTO PRODUCTS(itemname,itemcode,base_rate,sec_rate,base_unit,sec_unit, category, img,stock,tax)" +
                        " VALUES(?,?,?,?,?,?,?,?,?,?)", new Object[]{productList.get(i).getItemName(), productList.get(i).getItemCode(), productList.get(i).getBase_rate(),
                        productList.get(i).getSec_rate(), productList.get(i).getBase_unit(), productList.get(i).getSec_unit(),
                        productList.get(i).getCategory(), productList.get(i).getImage(), productList.get(i).getStock(), productList.get(i).getTax()});
            }

            // The handle is closed before the UI is updated, so the success state is shown only
            // after all inserts have gone through.
            mydb.close();
            Toast.makeText(getApplicationContext(),
                    "Products Updated!", Toast.LENGTH_LONG)
                    .show();
            // Final success state of the whole refresh chain.
            refreshBtn.setText("Database Updated!");
            refreshProgress.setVisibility(View.INVISIBLE);
            refreshBtn.setBackgroundResource(R.drawable.greenbutton);
        } catch (Exception e) {
            // Closed only if it is still open, for the same reason as in saveParty.
            if (mydb != null && mydb.isOpen()) {
                mydb.close();
            }
            refreshProgress.setVisibility(View.INVISIBLE);
            refreshBtn.setText("Error Try Again");
            refreshBtn.setBackgroundResource(R.drawable.redbutton);

            // The same fixed text is shown whatever exception occurred, including a failed insert.
            Toast.makeText(getApplicationContext(), "TABLE CREATE ERROR!",
                    Toast.LENGTH_SHORT).show();

        }

    }










    // start the sync process of delivery data
    public void syncDeliveredInfo() {
        // Disabling the button stops a second tap from starting an overlapping upload. Only
        // onSuccess and onError enable it again.
        syncDeliveryBtn.setEnabled(false);
        syncDeliveryBtn.setClickable(false);
        // The uploader is a singleton built with the application context, so it does not hold on
        // to this activity. The callback methods below only touch this screen's delivery button
        // and progress bar.
        SaveDeliveryDataToServer.getInstance(getApplicationContext()).syncDeliveryData(new CallBack() {
            @Override
            public void onSuccess(int statusCode, Object response) {
                // On success the bar is hidden and the button turns green with a completion label.
                syncDeliveryBtn.setText("Sync Completed!");
                syncDeliveryProgress.setVisibility(View.INVISIBLE);
                syncDeliveryBtn.setBackgroundResource(R.drawable.greenbutton);
                Toast.makeText(getApplicationContext(), "DB Sync completed!", Toast.LENGTH_LONG).show();
                syncDeliveryBtn.setEnabled(true);
                syncDeliveryBtn.setClickable(true);
            }

            @Override
            public void onSart() {
                // onSart is the callback's start notice. The progress bar is shown here rather
                // than at the click, so it appears only once the uploader reports it has begun.
                syncDeliveryBtn.setText("Sync Started...");
                syncDeliveryProgress.setVisibility(View.VISIBLE);
                syncDeliveryBtn.setBackgroundResource(R.drawable.greenbutton);
            }

            @Override
            public void onError(int errorCode, Object error) {
                // An error code of 1 shows the "no saved bill" label; every other code shows a
                // retry label. Either way the button turns red and is enabled again.
                if (errorCode == 1) {
                    syncDeliveryBtn.setText("No Saved BillFound!");
                } else {
                    syncDeliveryBtn.setText("Sync Error, Try Again");
                }
                syncDeliveryProgress.setVisibility(View.INVISIBLE);
                syncDeliveryBtn.setBackgroundResource(R.drawable.redbutton);
                syncDeliveryBtn.setEnabled(true);
                syncDeliveryBtn.setClickable(true);
                // Only the delivery sync writes this log line on error; the other two sync
                // callbacks do not log.
                log("errorrrrrrrrr");
            }
        });
    }//sync delivery


    // start the sync process of sales return
    public void syncSalesReturn() {
        // Same pattern as delivery sync: the button stays disabled until the uploader calls
        // onSuccess or onError.
        syncSalesReturnBtn.setEnabled(false);
        syncSalesReturnBtn.setClickable(false);
        // Hands the upload of sales-return bills to its singleton uploader; the callback updates
        // only the sales-return controls.
        SaveSalesReturnToServer.getInstance(getApplicationContext()).uploadNewSalesReturnBillsToServer(new CallBack() {
            @Override
            public void onSuccess(int statusCode, Object response) {
                syncSalesReturnBtn.setText("Sync Completed!");
                syncSalesReturnProgress.setVisibility(View.INVISIBLE);
                syncSalesReturnBtn.setBackgroundResource(R.drawable.greenbutton);
                Toast.makeText(getApplicationContext(), "DB Sync completed!", Toast.LENGTH_LONG).show();
                syncSalesReturnBtn.setEnabled(true);
                syncSalesReturnBtn.setClickable(true);
            }

            @Override
            public void onSart() {
                syncSalesReturnBtn.setText("Sync Started...");
                syncSalesReturnProgress.setVisibility(View.VISIBLE);
                syncSalesReturnBtn.setBackgroundResource(R.drawable.greenbutton);
            }

            @Override
            public void onError(int errorCode, Object error) {
                // Code 1 gets the "no saved bill" label and any other code the retry label, as in
                // the other syncs.
                if (errorCode == 1) {
                    syncSalesReturnBtn.setText("No Saved BillFound!");
                } else {
                    syncSalesReturnBtn.setText("Sync Error, Try Again");
                }
                syncSalesReturnProgress.setVisibility(View.INVISIBLE);
                syncSalesReturnBtn.setBackgroundResource(R.drawable.redbutton);
                syncSalesReturnBtn.setEnabled(true);
                syncSalesReturnBtn.setClickable(true);
            }
        });
    }//sync Sales Return

    // start the sync process of receipt
    public void syncReceiptData() {
        // The receipt button is disabled while its upload runs and enabled again by either final
        // callback.
        syncReceiptBtn.setEnabled(false);
        syncReceiptBtn.setClickable(false);
        // Starts the receipt upload through its singleton uploader, using the same CallBack
        // contract as the other two syncs.
        SaveRecieptToServer.getInstance(getApplicationContext()).syncDebitReciept(new CallBack() {
            @Override
            public void onSuccess(int statusCode, Object response) {
                syncReceiptBtn.setText("Sync Completed!");
                syncReceiptProgress.setVisibility(View.INVISIBLE);
                syncReceiptBtn.setBackgroundResource(R.drawable.greenbutton);
                Toast.makeText(getApplicationContext(), "DB Sync completed!", Toast.LENGTH_LONG).show();
                syncReceiptBtn.setEnabled(true);
                syncReceiptBtn.setClickable(true);
            }

            @Override
            public void onSart() {
                syncReceiptBtn.setText("Sync Started...");
                syncReceiptProgress.setVisibility(View.VISIBLE);
                syncReceiptBtn.setBackgroundResource(R.drawable.greenbutton);
            }

            @Override
            public void onError(int errorCode, Object error) {
                // Code 1 shows the "no saved bill" label and any other code the retry label, then
                // the button turns red and is enabled again.
                if (errorCode == 1) {
                    syncReceiptBtn.setText("No Saved BillFound!");
                } else {
                    syncReceiptBtn.setText("Sync Error, Try Again");
                }
                syncReceiptProgress.setVisibility(View.INVISIBLE);
                syncReceiptBtn.setBackgroundResource(R.drawable.redbutton);
                syncReceiptBtn.setEnabled(true);
                syncReceiptBtn.setClickable(true);
            }
        });
    }//sync receipt

}//class
