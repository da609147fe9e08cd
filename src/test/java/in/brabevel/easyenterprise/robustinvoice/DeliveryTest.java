package in.brabevel.easyenterprise.robustinvoice;

import static in.brabevel.easyenterprise.robustinvoice.Harness.SERVER;
import static in.brabevel.easyenterprise.robustinvoice.Harness.await;
import static in.brabevel.easyenterprise.robustinvoice.Harness.click;
import static in.brabevel.easyenterprise.robustinvoice.Harness.query;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.ListView;

import in.brabevel.easyenterprise.robustinvoice.activity.SettingsActivity;
import in.brabevel.easyenterprise.robustinvoice.activity.salesDetails.AllSalesDetailsPendingActivity;
import in.brabevel.easyenterprise.robustinvoice.activity.salesDetails.SalesDetailsSelectedSalesActivity;
import in.brabevel.easyenterprise.robustinvoice.utils.DrawingView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Delivering an invoice, and syncing deliveries. */
@RunWith(RobolectricTestRunner.class)
public class DeliveryTest {
    /** Grants the location permission and puts the device at the given place, as a GPS fix would. */
    static void deviceAt(double latitude, double longitude) {
        // The order is permission, then an enabled provider, then the last known fix; the app
        // reads that fix, so a latitude of 9.93 here is stored as "9.93" in the GPS table.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** Opens the pending list of ANIL and the invoice in its first row, 1001. */
    private static SalesDetailsSelectedSalesActivity openInvoice() {
        Harness.loggedIn("ravi", "ANIL");
        Activity pending = Robolectric.buildActivity(AllSalesDetailsPendingActivity.class).setup().get();
        ListView rows = SalesListsTest.listOf(pending, 2);
        // Clicking the row's linearLayout makes the pending list start the invoice screen.
        // Robolectric does not launch started activities by itself, so nextIntent hands that
        // intent to a freshly built activity.
        rows.getChildAt(0).findViewById(R.id.linearLayout).performClick();
        return Robolectric.buildActivity(SalesDetailsSelectedSalesActivity.class, Harness.nextIntent(pending)).setup().get();
    }

    /**
     * Presses Save on the invoice and, when asked to, draws one stroke on the signature pad. It
     * then presses the dialog's save button and idles the main looper so the app's handlers have
     * run before the caller checks anything. The dialog is returned so a test can see whether it
     * closed.
     */
    private static Dialog signatureDialog(Activity invoice, boolean sign) {
        click(invoice, "Save");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (sign) {
            DrawingView pad = dialog.findViewById(R.id.drawing);
            // MotionEvent.obtain takes downTime, eventTime, action, x, y and metaState. One stroke
            // from (10,10) to (80,60) is enough for the app to accept the pad as signed, as the
            // first test shows.
            pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
            pad.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 80, 60, 0));
            pad.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 80, 60, 0));
        }
        ((Button) dialog.findViewById(R.id.save_btn)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    /** Delivers invoice 1001 with a signature and waits until the server has it. */
    static void deliverFirstPendingInvoiceOfAnil() {
        assertFalse(signatureDialog(openInvoice(), true).isShowing());
        // The upload is asynchronous, so the row is polled until its upload_status reads
        // 'uploaded'; await fails if that takes more than 15 seconds.
        await(() -> "uploaded".equals(query("SELECT upload_status FROM DELIVERED_MASTER_DETAILS WHERE BillNo = '1001'")));
    }

    @Test
    public void deliveringStoresSignatureAndLocationAndTheInvoiceLeavesThePendingList() {
        deviceAt(9.93, 76.26);
        deliverFirstPendingInvoiceOfAnil();
        assertEquals("Delivered", query("SELECT action FROM GPS WHERE party_name = 'ABC STORES'"));
        assertEquals("9.93", query("SELECT latitude FROM GPS"));
        assertTrue(query("SELECT imageData FROM DELIVERED_MASTER_DETAILS WHERE BillNo = '1001'").length() > 100);
        Activity pending = Robolectric.buildActivity(AllSalesDetailsPendingActivity.class).setup().get();
        // With 1001 delivered, ANIL's pending list keeps one row, 1003; listOf waits for exactly
        // one row.
        assertEquals("1003", SalesListsTest.row(SalesListsTest.listOf(pending, 1), 0));
    }

    @Test
    public void withoutASignatureTheDialogStaysAndNothingIsStored() {
        deviceAt(9.93, 76.26);
        Dialog dialog = signatureDialog(openInvoice(), false);
        // Without a stroke the dialog stays open, a toast asks for the signature, and no delivery
        // row is written.
        assertTrue(dialog.isShowing());
        assertEquals("Please collect signature from party!!!", ShadowToast.getTextOfLatestToast());
        assertNull(query("SELECT BillNo FROM DELIVERED_MASTER_DETAILS"));
    }

    @Test
    public void withoutALocationProviderTheSettingsAlertShowsAndNothingIsStored() {
        // No deviceAt call here, so no location provider is enabled, and a signed save raises an
        // AlertDialog instead of storing anything.
        SalesDetailsSelectedSalesActivity invoice = openInvoice();
        signatureDialog(invoice, true);
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNull(query("SELECT BillNo FROM DELIVERED_MASTER_DETAILS"));
        assertNull(query("SELECT id FROM GPS"));
        // The positive button starts the location-source settings screen; nextIntent skips the
        // permission-request intent to reach it.
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = Harness.nextIntent(invoice);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
    }

    @Test
    public void syncUploadsTheDeliveriesStillPendingAndWritesEachBillsStatus() {
        Harness.loggedIn("ravi");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        click(settings, "Sync Deliveries");
        // With DELIVERED_MASTER_DETAILS empty, the sync button's own label changes to the empty
        // message, so the next click has to look for that new text.
        assertEquals("No Saved BillFound!", ((Button) settings.findViewById(R.id.syncDeliveryBtn)).getText().toString());

        // Bill 1002 is meant to match an invoice in the server's seed data and 9999 to match none,
        // so the sync writes a different status to each row.
        Harness.db().execSQL("INSERT INTO DELIVERED_MASTER_DETAILS(BillNo, BillDate, BillPartyName, Lorry, delivered_date, "
                + "delivered_local_app_user_entry_id, imageData, delivered_user) VALUES "
                + "('1002', '', 'BEST MART', 'BINU', '2026-01-01 10:00:00', '2026-01-01 10:00:00#ravi', 'img', 'ravi'), "
                + "('9999', '', 'NOBODY', 'BINU', '2026-01-01 10:05:00', '2026-01-01 10:05:00#ravi', 'img', 'ravi')");
        click(settings, "No Saved BillFound!");
        Button sync = settings.findViewById(R.id.syncDeliveryBtn);
        // The label reaching 'Sync Completed!' marks the end of the asynchronous upload.
        await(() -> "Sync Completed!".equals(sync.getText().toString()));
        assertEquals("uploaded", query("SELECT upload_status FROM DELIVERED_MASTER_DETAILS WHERE BillNo = '1002'"));
        assertEquals("not found", query("SELECT upload_status FROM DELIVERED_MASTER_DETAILS WHERE BillNo = '9999'"));
        assertEquals("ravi", SERVER.data.getAsJsonArray("invoices").get(1).getAsJsonObject().get("delivered_user").getAsString());
    }
}
