package in.brabevel.easyenterprise.robustinvoice;

import static in.brabevel.easyenterprise.robustinvoice.Harness.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import in.brabevel.easyenterprise.robustinvoice.activity.reports.ProductSalesReport;
import in.brabevel.easyenterprise.robustinvoice.activity.reports.TodayDeliveredReportActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The product report, and today's delivered report. */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {
    /**
     * Returns the text of the view with the given id inside one list row; the row exists only
     * after listOf has populated the list.
     */
    private static String cell(ListView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void productReportSumsTodaysSalesOfTheChosenEmployeesByProduct() {
        Harness.loggedIn("ravi", "ANIL", "CHACKO");
        Activity report = Robolectric.buildActivity(ProductSalesReport.class).setup().get();
        ListView list = SalesListsTest.listOf(report, 2);
        assertEquals("RICE 5KG", cell(list, 0, R.id.itemName));
        assertEquals("3", cell(list, 0, R.id.itemQty));
        // A quantity of 3 with a total of 750.00 works out to 250.00 per unit, shown with two
        // decimals.
        assertEquals("750.00", cell(list, 0, R.id.itemTotal));
        assertEquals("SOAP", cell(list, 1, R.id.itemName));
    }

    @Test
    public void productReportWithNothingSoldShowsTheServersMessage() {
        Harness.loggedIn("ravi");
        Activity report = Robolectric.buildActivity(ProductSalesReport.class).setup().get();
        // With no employee ticked there is nothing to report, so the screen ends with the server's
        // empty message as a toast and an empty adapter.
        await(() -> "No Report Found!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, ((ListView) report.findViewById(R.id.listView)).getAdapter().getCount());
    }

    @Test
    public void deliveredReportShowsTheInvoiceDeliveredToday() {
        Harness.loggedIn("ravi", "ANIL");
        Activity report = Robolectric.buildActivity(TodayDeliveredReportActivity.class).setup().get();
        // The first instance is opened before any delivery, so its empty toast is awaited. A new
        // instance is built after the delivery so that it fetches again.
        await(() -> "No Report Found!".equals(ShadowToast.getTextOfLatestToast()));

        DeliveryTest.deviceAt(9.93, 76.26);
        DeliveryTest.deliverFirstPendingInvoiceOfAnil();
        report = Robolectric.buildActivity(TodayDeliveredReportActivity.class).setup().get();
        assertEquals("1001", SalesListsTest.row(SalesListsTest.listOf(report, 1), 0));
    }
}
