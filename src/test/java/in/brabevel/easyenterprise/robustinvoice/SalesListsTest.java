package in.brabevel.easyenterprise.robustinvoice;

import static in.brabevel.easyenterprise.robustinvoice.Harness.SERVER;
import static in.brabevel.easyenterprise.robustinvoice.Harness.await;
import static in.brabevel.easyenterprise.robustinvoice.Harness.click;
import static in.brabevel.easyenterprise.robustinvoice.Harness.nextIntent;
import static in.brabevel.easyenterprise.robustinvoice.Harness.nextScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonElement;

import in.brabevel.easyenterprise.robustinvoice.activity.salesDetails.AllSalesDetailsActivity;
import in.brabevel.easyenterprise.robustinvoice.activity.salesDetails.AllSalesDetailsPendingActivity;
import in.brabevel.easyenterprise.robustinvoice.activity.salesDetails.MapsAllSalesDetailsActivity;
import in.brabevel.easyenterprise.robustinvoice.activity.salesDetails.SalesDetailsSelectedSalesActivity;
import in.brabevel.easyenterprise.robustinvoice.activity.salesDetails.TodaySalesDetailsActivity;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Today's deliveries, the pending and all sales lists, the map, and one invoice. */
@RunWith(RobolectricTestRunner.class)
public class SalesListsTest {
    /**
     * Waiting for the exact count rather than any non-zero count also catches extra rows; a count
     * that never arrives fails after await's 15 seconds. Calling populateItems makes the list's
     * rows available as children, so getChildAt can reach them.
     */
    static ListView listOf(Activity activity, int rows) {
        ListView listView = activity.findViewById(R.id.listView);
        await(() -> listView.getAdapter().getCount() == rows);
        shadowOf(listView).populateItems();
        return listView;
    }

    static String row(ListView listView, int position) {
        return ((TextView) listView.getChildAt(position).findViewById(R.id.invNo)).getText().toString();
    }

    private static void markDelivered(String billNo) {
        for (JsonElement invoice : SERVER.data.getAsJsonArray("invoices")) {
            if (invoice.getAsJsonObject().get("BillNo").getAsString().equals(billNo)) {
                // Stamps today's date at a fixed hour as the delivery time. Every invoice with
                // that number is changed, and an unknown number changes nothing.
                invoice.getAsJsonObject().addProperty("delivered_date", LocalDate.now() + " 08:00:00");
            }
        }
    }

    @Test
    public void todaysPendingInvoicesFilterAndOpenOne() {
        Harness.loggedIn("ravi", "ANIL", "BINU");
        TodaySalesDetailsActivity today = Robolectric.buildActivity(TodaySalesDetailsActivity.class).setup().get();
        // ANIL and BINU are ticked, and today's list holds one invoice for each, with 1001 first.
        ListView listView = listOf(today, 2);
        assertEquals("1001", row(listView, 0));

        View first = listView.getChildAt(0);
        // The call icon starts a dial intent to the party's number, and the location icon starts a
        // maps intent to its coordinates. Each intent is read with nextIntent before the next
        // click, so each read gets the intent from the click just made.
        first.findViewById(R.id.callOption).performClick();
        Intent dial = nextIntent(today);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9847000001", dial.getDataString());
        first.findViewById(R.id.locationOption).performClick();
        assertEquals("http://maps.google.com/maps?daddr=9.9312,76.2673", nextIntent(today).getDataString());
        first.findViewById(R.id.linearLayout).performClick();
        Intent open = nextIntent(today);
        assertEquals(SalesDetailsSelectedSalesActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("1001", open.getStringExtra("INV_NO"));
        click(today, "Pending Delivery");
        assertEquals(AllSalesDetailsPendingActivity.class.getName(), nextScreen(today));

        // an earlier from date fetches again and brings ANIL's invoice of three days ago
        today.findViewById(R.id.btnChangeDate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        LocalDate from = LocalDate.now().minusDays(5);
        // DatePickerDialog counts months from 0, hence getMonthValue() - 1. A start five days back
        // takes in ANIL's invoice from three days ago, giving three rows.
        picker.updateDate(from.getYear(), from.getMonthValue() - 1, from.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        listOf(today, 3);
    }

    @Test
    public void theSpinnerShowsOnlyTheChosenEmployeeAndAllShowsEveryone() {
        Harness.loggedIn("ravi", "ANIL", "BINU");
        TodaySalesDetailsActivity today = Robolectric.buildActivity(TodaySalesDetailsActivity.class).setup().get();
        listOf(today, 2);
        // The spinner sits in the action bar's custom view, not in the activity layout. It has
        // three entries: position 2 shows only 1002, and position 0 brings back both rows.
        Spinner spinner = today.getSupportActionBar().getCustomView().findViewById(R.id.spinner1);
        assertEquals(3, spinner.getCount());
        spinner.setSelection(2);
        assertEquals("1002", row(listOf(today, 1), 0));
        spinner.setSelection(0);
        listOf(today, 2);
    }

    @Test
    public void pendingListLeavesOutDeliveredInvoices() {
        Harness.loggedIn("ravi", "ANIL");
        // With 1001 marked delivered today, ANIL's only pending invoice is 1003.
        markDelivered("1001");
        Activity pending = Robolectric.buildActivity(AllSalesDetailsPendingActivity.class).setup().get();
        assertEquals("1003", row(listOf(pending, 1), 0));
    }

    @Test
    public void allSalesListShowsDeliveredInvoicesToo() {
        Harness.loggedIn("ravi", "ANIL");
        markDelivered("1001");
        Activity all = Robolectric.buildActivity(AllSalesDetailsActivity.class).setup().get();
        // Unlike the pending list, the all-sales list keeps 1001 after it is delivered, so both
        // rows remain.
        listOf(all, 2);
    }

    @Test
    public void mapRoutesThroughEveryPendingSale() {
        Harness.loggedIn("ravi", "ANIL");
        Activity map = Robolectric.buildActivity(MapsAllSalesDetailsActivity.class).setup().get();
        // The screen finishes itself once the sales have arrived, whether or not a route was
        // started, so isFinishing is the point at which to read the intent.
        await(map::isFinishing);
        Intent route = nextIntent(map);
        assertEquals(Intent.ACTION_VIEW, route.getAction());
        // The route joins the pending sales' coordinates with '+to:' in list order: 1001's point
        // first, then 1003's.
        assertEquals("http://maps.google.com/maps?daddr=9.9312,76.2673+to:8.8932,76.6141", route.getDataString());
    }

    @Test
    public void withNoEmployeeTickedTheServersMessageShowsAndTheListIsEmpty() {
        Harness.loggedIn("ravi");
        Activity map = Robolectric.buildActivity(MapsAllSalesDetailsActivity.class).setup().get();
        await(map::isFinishing);
        assertEquals("No Sales Found!", ShadowToast.getTextOfLatestToast());
        // No route intent is started when there is nothing pending.
        assertEquals(null, nextIntent(map));
        Activity pending = Robolectric.buildActivity(AllSalesDetailsPendingActivity.class).setup().get();
        // The map screen's toast was the first; the pending screen's own empty message makes the
        // second, after which its adapter is empty.
        await(() -> ShadowToast.shownToastCount() == 2);
        assertEquals(0, ((ListView) pending.findViewById(R.id.listView)).getAdapter().getCount());
    }

    @Test
    public void anInvoiceShowsItsLinesAndTotalAndCallsAndRoutesToTheParty() {
        Harness.loggedIn("ravi", "ANIL");
        Activity all = Robolectric.buildActivity(AllSalesDetailsActivity.class).setup().get();
        ListView sales = listOf(all, 2);
        // Row 1 of ANIL's all-sales list is the CITY TRADERS invoice.
        sales.getChildAt(1).findViewById(R.id.linearLayout).performClick();
        Intent open = nextIntent(all);

        SalesDetailsSelectedSalesActivity invoice = Robolectric.buildActivity(SalesDetailsSelectedSalesActivity.class, open).setup().get();
        assertEquals("CITY TRADERS", ((TextView) invoice.findViewById(R.id.partyName)).getText().toString());
        // The header total shows two decimals; the invoice's two lines load into their own adapter
        // and are awaited separately.
        assertEquals("Total Amount : 743.40", ((TextView) invoice.findViewById(R.id.totalAmount)).getText().toString());
        ListView lines = invoice.findViewById(R.id.listView);
        await(() -> lines.getAdapter().getCount() == 2);
        shadowOf(lines).populateItems();
        assertEquals("SHAMPOO", ((TextView) lines.getChildAt(0).findViewById(R.id.itemName)).getText().toString());
        assertEquals("480.00", ((TextView) lines.getChildAt(0).findViewById(R.id.itemTotal)).getText().toString());

        // Call and Route use the party's phone number and coordinates, just as the icons on a list
        // row do.
        click(invoice, "Call");
        assertEquals("tel:9847000003", nextIntent(invoice).getDataString());
        click(invoice, "Route");
        assertEquals("http://maps.google.com/maps?daddr=8.8932,76.6141", nextIntent(invoice).getDataString());
    }
}
