package in.brabevel.easyenterprise.robustinvoice;

import static in.brabevel.easyenterprise.robustinvoice.Harness.SERVER;
import static in.brabevel.easyenterprise.robustinvoice.Harness.await;
import static in.brabevel.easyenterprise.robustinvoice.Harness.click;
import static in.brabevel.easyenterprise.robustinvoice.Harness.nextScreen;
import static in.brabevel.easyenterprise.robustinvoice.Harness.query;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import in.brabevel.easyenterprise.robustinvoice.activity.SettingsActivity;
import in.brabevel.easyenterprise.robustinvoice.activity.salesReturn.ConfirmSalesReturnActivity;
import in.brabevel.easyenterprise.robustinvoice.activity.salesReturn.SalesReturnActivity;
import in.brabevel.easyenterprise.robustinvoice.utils.constants.Constants;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Entering a sales return, confirming and saving it, printing it, and syncing sales returns. */
@RunWith(RobolectricTestRunner.class)
public class SalesReturnTest {
    @Before
    public void partiesAndProducts() {
        Harness.loggedIn("ravi");
        // Constants.party is cleared so that confirmedReturn can check that Confirm sets it.
        Constants.party = "";
        SettingsTest.refreshed();
    }

    @After
    public void noTaxBill() {
        Constants.isTaxBill = false;
    }

    /**
     * Populates the list before every read, so a position can be asked for again after the rows
     * change.
     */
    private static View item(ListView list, int position) {
        shadowOf(list).populateItems();
        return list.getChildAt(position);
    }

    private static String total(android.app.Activity activity) {
        return ((TextView) activity.findViewById(R.id.totaltxt)).getText().toString();
    }

    /** RICE 5KG x2 and SOAP x3 for BEST MART, confirmed; the confirm screen is returned. */
    private static ConfirmSalesReturnActivity confirmedReturn() {
        // Button01 raises a row's quantity by one, so two presses on position 1 (RICE 5KG) give 2;
        // position 5 (SOAP) has 3 typed in.
        SalesReturnActivity entry = Robolectric.buildActivity(SalesReturnActivity.class).setup().get();
        ListView list = entry.findViewById(R.id.listView);
        item(list, 1).findViewById(R.id.Button01).performClick();
        item(list, 1).findViewById(R.id.Button01).performClick();
        ((EditText) item(list, 5).findViewById(R.id.txtqty)).setText("3");
        ((AutoCompleteTextView) entry.findViewById(R.id.party)).setText("BEST MART");
        // Confirm copies the typed party into Constants.party and starts the confirm screen, which
        // is then built without an intent.
        click(entry, "Confirm");
        assertEquals("BEST MART", Constants.party);
        assertEquals(ConfirmSalesReturnActivity.class.getName(), nextScreen(entry));
        return Robolectric.buildActivity(ConfirmSalesReturnActivity.class).setup().get();
    }

    private static AlertDialog saved(ConfirmSalesReturnActivity confirm) {
        // Save also records a GPS row with action 'return', so a location fix is provided first.
        DeliveryTest.deviceAt(10.52, 76.21);
        click(confirm, "Save");
        // The print question appears only after asynchronous work, so it is awaited rather than
        // expected at once.
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog print = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do you want print the bill?", ((TextView) print.findViewById(android.R.id.message)).getText().toString());
        return print;
    }

    @Test
    public void enteringAReturnKeepsQuantitiesPricesAndUnitsAndTheRunningTotal() {
        SalesReturnActivity entry = Robolectric.buildActivity(SalesReturnActivity.class).setup().get();
        ListView list = entry.findViewById(R.id.listView);
        // The adapter mixes section headers with products. Position 0 is the GROCERY header, so
        // products start at position 1.
        assertEquals(6, list.getAdapter().getCount());
        assertEquals("GROCERY", ((TextView) item(list, 0).findViewById(R.id.textSeparator)).getText().toString());
        View rice = item(list, 1);
        assertEquals("RICE 5KG", ((TextView) rice.findViewById(R.id.text)).getText().toString());
        assertEquals("250", ((EditText) rice.findViewById(R.id.price)).getText().toString());

        rice.findViewById(R.id.Button01).performClick();
        rice.findViewById(R.id.Button01).performClick();
        assertEquals("2", query("SELECT qty FROM TEMP_SALES_RETURN_BILL WHERE itemname = 'RICE 5KG'"));
        // Two at 250 gives 500.00; repricing to 240 then gives 480.00.
        assertEquals("No. Of Items : 2\nTotal : 500.00", total(entry));
        ((EditText) rice.findViewById(R.id.price)).setText("240");
        assertEquals("No. Of Items : 2\nTotal : 480.00", total(entry));
        // The unit button switches RICE 5KG to BOX, and the total goes from 480.00 to 4800.00, so
        // BOX counts each unit as 10: 2 × 240 × 10.
        rice.findViewById(R.id.unitbtn).performClick();
        assertEquals("BOX", query("SELECT unit FROM TEMP_SALES_RETURN_BILL WHERE itemname = 'RICE 5KG'"));
        assertEquals("No. Of Items : 2\nTotal : 4800.00", total(entry));
        // button1 lowers the quantity, and two presses from 2 remove the row from the temp table
        // altogether.
        rice.findViewById(R.id.button1).performClick();
        rice.findViewById(R.id.button1).performClick();
        assertNull(query("SELECT qty FROM TEMP_SALES_RETURN_BILL"));

        // a unit without a rate leaves the row as it was
        View sugar = item(list, 2);
        sugar.findViewById(R.id.Button01).performClick();
        sugar.findViewById(R.id.unitbtn).performClick();
        assertEquals("PKT", query("SELECT unit FROM TEMP_SALES_RETURN_BILL WHERE itemname = 'SUGAR 1KG'"));
        // a cleared quantity counts as 0, and + goes on from there
        ((EditText) sugar.findViewById(R.id.txtqty)).setText("");
        assertEquals("0", query("SELECT qty FROM TEMP_SALES_RETURN_BILL WHERE itemname = 'SUGAR 1KG'"));
        // From the cleared 0, one press of + gives 1. The reopened screen shows that quantity with
        // a total of 45.00, which is SUGAR 1KG's price.
        sugar.findViewById(R.id.Button01).performClick();

        // the screen opens again on the return as it stands
        SalesReturnActivity again = Robolectric.buildActivity(SalesReturnActivity.class).setup().get();
        assertEquals("1", ((EditText) item(again.findViewById(R.id.listView), 2).findViewById(R.id.txtqty)).getText().toString());
        assertEquals("No. Of Items : 1\nTotal : 45.00", total(again));
    }

    @Test
    public void confirmNeedsAPartyAndAProduct() {
        SalesReturnActivity entry = Robolectric.buildActivity(SalesReturnActivity.class).setup().get();
        ((AutoCompleteTextView) entry.findViewById(R.id.party)).setText("BEST MART");
        // A party without any product is refused.
        click(entry, "Confirm");
        assertEquals("Please add products to return!", ShadowToast.getTextOfLatestToast());
        ((AutoCompleteTextView) entry.findViewById(R.id.party)).setText("");
        item(entry.findViewById(R.id.listView), 1).findViewById(R.id.Button01).performClick();
        // A product without a party is refused with a different toast, and neither attempt starts
        // the confirm screen.
        click(entry, "Confirm");
        assertEquals("Please select a party!", ShadowToast.getTextOfLatestToast());
        assertNull(nextScreen(entry));
    }

    @Test
    public void savingStoresTheReturnRaisesStockAndUploadsIt() {
        ConfirmSalesReturnActivity confirm = confirmedReturn();
        // RICE 2 × 250 = 500 plus SOAP 3 × 30 = 90 gives 590, which is five items on two lines;
        // this screen shows one decimal.
        assertEquals("No. Of Items : 5\nTotal : 590.0", total(confirm));
        ListView lines = confirm.findViewById(R.id.ColvO);
        assertEquals(2, lines.getAdapter().getCount());

        AlertDialog print = saved(confirm);
        // Both lines are saved under return number 1, the first return number issued.
        assertEquals("2", query("SELECT count(*) FROM SAVED_SALES_RETURN_BILL WHERE party = 'BEST MART' AND inv_no = 1"));
        // Stock rises by the returned quantities, ending at 42.0 for RICE and 203.0 for SOAP after
        // adding 2 and 3.
        assertEquals("42.0", query("SELECT stock FROM PRODUCTS WHERE itemname = 'RICE 5KG'"));
        assertEquals("203.0", query("SELECT stock FROM PRODUCTS WHERE itemname = 'SOAP'"));
        // The temp rows are cleared once the return is saved, so the next entry screen starts
        // empty.
        assertNull(query("SELECT id FROM TEMP_SALES_RETURN_BILL"));
        assertEquals("590.00", query("SELECT BillNetTotalField FROM SR_MASTER_DETAILS WHERE BillPartyName = 'BEST MART'"));
        assertEquals("uploaded", query("SELECT upload_status FROM SR_MASTER_DETAILS"));
        assertEquals("0", query("SELECT count(*) FROM SAVED_SALES_RETURN_BILL WHERE upload_status <> 'uploaded'"));
        assertEquals("1", Constants.newInvNo);
        JsonObject stored = SERVER.salesReturns.get(0).getAsJsonObject();
        assertEquals(2, stored.getAsJsonArray("items").size());
        assertEquals("BEST MART", stored.getAsJsonObject("master").get("BillPartyName").getAsString());
        // The GPS upload completes separately from the return upload, so it is awaited.
        await(() -> "uploaded".equals(query("SELECT upload_status FROM GPS WHERE action = 'return'")));

        // Declining to print starts a new entry screen and finishes this one.
        print.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SalesReturnActivity.class.getName(), nextScreen(confirm));
        assertTrue(confirm.isFinishing());
    }

    @Test
    public void aLongPressRemovesTheItemAndTheTaxBillAddsGst() {
        Constants.isTaxBill = true;
        ConfirmSalesReturnActivity confirm = confirmedReturn();
        assertEquals("No. Of Items : 5  Amount : Rs.590.0\nGST: Rs.41.2  Net: Rs.631.2", total(confirm));
        ListView lines = confirm.findViewById(R.id.ColvO);
        View soap = item(lines, 1);
        // With the tax bill on, 590.0 carries 41.2 GST. Removing SOAP by long press leaves 500.0
        // with 25.0 GST, so RICE is taxed at 5% and SOAP's 90.0 carried the other 16.2, which is
        // 18%.
        lines.getOnItemLongClickListener().onItemLongClick(lines, soap, 1, 1);
        assertEquals(1, lines.getAdapter().getCount());
        assertEquals("No. Of Items : 2  Amount : Rs.500.0\nGST: Rs.25.0  Net: Rs.525.0", total(confirm));
    }

    @Test
    public void printingSendsTheBillToThePairedPrinter() throws Exception {
        Constants.isTaxBill = true;
        // The connect permission and one bonded device are set up so that the print path finds a
        // printer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothDevice printer = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(printer));
        ConfirmSalesReturnActivity confirm = confirmedReturn();
        saved(confirm).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The shadow socket for this device and service id exposes the bytes the app wrote to its
        // output stream.
        BluetoothSocket socket = printer.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        InputStream received = shadowOf(socket).getOutputStreamSink();
        // Printing ran during the looper idle above, so all the bytes are already available to
        // read in one go.
        String bill = new String(received.readNBytes(received.available()), StandardCharsets.UTF_8);
        assertTrue(bill, bill.startsWith("SALES RETURN\nParty : BEST MART\nReturn No : 1\nDate : "));
        // Each item line prints its name, quantity, price and line total separated by two spaces,
        // with amounts to two decimals.
        assertTrue(bill, bill.contains("RICE 5KG  2.0  250.00  500.00\nSOAP  3.0  30.00  90.00\n"));
        assertTrue(bill, bill.contains("Total : 590.00\nGST : 41.20\nNet : 631.20\n"));
        assertEquals(SalesReturnActivity.class.getName(), nextScreen(confirm));
    }

    @Test
    public void withNoPairedPrinterPrintingSaysSo() {
        ConfirmSalesReturnActivity confirm = confirmedReturn();
        saved(confirm).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Without a bonded device the app shows a toast and still moves on to a new entry screen.
        assertEquals("No paired printer found!", ShadowToast.getTextOfLatestToast());
        assertEquals(SalesReturnActivity.class.getName(), nextScreen(confirm));
    }

    @Test
    public void syncUploadsTheReturnsStillPending() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Button sync = settings.findViewById(R.id.syncSalesReturnBtn);
        click(settings, "Sync Sales Returns");
        assertEquals("No Saved BillFound!", sync.getText().toString());

        // These rows are inserted without an upload_status and are still picked up and uploaded by
        // the sync.
        Harness.db().execSQL("INSERT INTO SAVED_SALES_RETURN_BILL(itemname, price, qty, unit, party, godown, employee, date1, inv_no, "
                + "serial_no, local_app_user_entry_id, bill_type, tax, itemcode) VALUES('SOAP', 30, '2', 'PCS', 'ABC STORES', 'MAIN', "
                + "'ravi', '2026-01-01 00:00:00', 1, 1, '01-01-2026 10:00:00#ravi', 'A', 18, 'I003')");
        Harness.db().execSQL("INSERT INTO SR_MASTER_DETAILS(BillPartyName, BillNetTotalField, local_app_user_entry_id) "
                + "VALUES('ABC STORES', '60.00', '01-01-2026 10:00:00#ravi')");
        sync.performClick();
        await(() -> "Sync Completed!".equals(sync.getText().toString()));
        assertEquals("uploaded", query("SELECT upload_status FROM SAVED_SALES_RETURN_BILL"));
        assertEquals("uploaded", query("SELECT upload_status FROM SR_MASTER_DETAILS"));
        // The taxAmount is worked out at sync from quantity 2 × price 30 = 60 at tax 18: 60 × 18 /
        // 100 = 10.80.
        assertEquals("10.80", SERVER.salesReturns.get(0).getAsJsonObject().getAsJsonArray("items").get(0).getAsJsonObject().get("taxAmount").getAsString());
    }
}
