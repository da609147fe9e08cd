/*
 * Robolectric tests of how the app starts: logging in against the server, ticking employees in the
 * list, and opening job screens from the menu. SERVER is reset before every test. Each test fills
 * fields and clicks buttons by label through Harness.click. It then checks the local database with
 * Harness.query and the screen that was started with Harness.nextScreen. Login and the employee
 * list wait for server answers through Harness.await, while checks done on the device are asserted
 * at once.
 */
package in.brabevel.easyenterprise.robustinvoice;

import static in.brabevel.easyenterprise.robustinvoice.Harness.SERVER;
import static in.brabevel.easyenterprise.robustinvoice.Harness.await;
import static in.brabevel.easyenterprise.robustinvoice.Harness.click;
import static in.brabevel.easyenterprise.robustinvoice.Harness.nextScreen;
import static in.brabevel.easyenterprise.robustinvoice.Harness.query;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import in.brabevel.easyenterprise.robustinvoice.activity.LoginActivity;
import in.brabevel.easyenterprise.robustinvoice.activity.ReceiptAndPaymentActivity;
import in.brabevel.easyenterprise.robustinvoice.activity.SettingsActivity;
import in.brabevel.easyenterprise.robustinvoice.activity.employees.EmployeeMenuActivity;
import in.brabevel.easyenterprise.robustinvoice.activity.employees.EmployeesListActivity;
import in.brabevel.easyenterprise.robustinvoice.activity.reports.ProductSalesReport;
import in.brabevel.easyenterprise.robustinvoice.activity.reports.TodayDeliveredReportActivity;
import in.brabevel.easyenterprise.robustinvoice.activity.salesDetails.AllSalesDetailsActivity;
import in.brabevel.easyenterprise.robustinvoice.activity.salesDetails.AllSalesDetailsPendingActivity;
import in.brabevel.easyenterprise.robustinvoice.activity.salesDetails.MapsAllSalesDetailsActivity;
import in.brabevel.easyenterprise.robustinvoice.activity.salesDetails.TodaySalesDetailsActivity;
import in.brabevel.easyenterprise.robustinvoice.activity.salesReturn.SalesReturnActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Logging in, choosing employees, and the menu. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
    /**
     * Runs before every test in this class, so changes one test makes to SERVER do not carry into
     * the next.
     */
    @Before
    public void freshServer() {
        SERVER.reset();
    }

    /**
     * Opens a login screen, types both fields and clicks Login. It does not wait for any answer,
     * so each caller awaits whatever outcome it expects.
     */
    private LoginActivity loginWith(String user, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.username)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        click(login, "Login");
        return login;
    }

    @Test
    public void rightPasswordStoresTheUserAndOpensTheEmployeeList() {
        LoginActivity login = loginWith("ravi", "ravi123");
        // The login screen finishes only after the server answers, hence the wait before the next
        // screen and INFO are checked.
        await(() -> login.isFinishing());
        assertEquals(EmployeesListActivity.class.getName(), nextScreen(login));
        // The godown stored for ravi is the one the server returned with the successful login,
        // here MAIN.
        assertEquals("MAIN", query("SELECT godown FROM INFO WHERE username = 'ravi'"));
        assertTrue(login.isFinishing());

        // A second login screen, opened while INFO holds a user, skips the form: it starts the
        // employee list and finishes at once.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(EmployeesListActivity.class.getName(), nextScreen(again));
        assertTrue(again.isFinishing());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        LoginActivity login = loginWith("ravi", "nope");
        // The toast shows the server's own failure message, so the wait looks for that exact text;
        // after it, INFO is empty and no screen was started.
        await(() -> "Invalid username or password".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(query("SELECT username FROM INFO"));
        assertNull(nextScreen(login));
    }

    @Test
    public void emptyFieldSendsNothing() {
        // No await is needed here, because the empty password is rejected on the device before any
        // answer could arrive.
        LoginActivity login = loginWith("ravi", "");
        assertEquals("Please enter username and password!", ShadowToast.getTextOfLatestToast());
        assertNull(nextScreen(login));
    }

    @Test
    public void employeesLoadAndATickIsStored() {
        Harness.loggedIn("ravi");
        EmployeesListActivity list = Robolectric.buildActivity(EmployeesListActivity.class).setup().get();
        ListView listView = list.findViewById(R.id.listView);
        // The employees come from the server, so the test waits until the adapter holds three
        // rows. populateItems then lays out the rows so that getChildAt can return them.
        await(() -> listView.getAdapter().getCount() == 3);
        shadowOf(listView).populateItems();
        // Row 1 is the second employee, BINU.
        CheckBox binu = (CheckBox) listView.getChildAt(1);
        assertEquals("BINU", binu.getText().toString());
        // Each click flips the tick and writes "true" or "false" as text into
        // EMPLOYEE_INFO.isSelected straight away.
        binu.performClick();
        assertEquals("true", query("SELECT isSelected FROM EMPLOYEE_INFO WHERE employeeName = 'BINU'"));
        // Asking the adapter for a new view of row 1 shows that the tick is rebuilt from stored
        // state, not only kept in the old view.
        assertTrue(((CheckBox) listView.getAdapter().getView(1, null, listView)).isChecked()); // redrawn on a scroll
        binu.performClick();
        assertEquals("false", query("SELECT isSelected FROM EMPLOYEE_INFO WHERE employeeName = 'BINU'"));

        // Continue starts the menu. Pressing back on the list afterwards shows a dialog instead of
        // leaving at once.
        click(list, "Continue");
        assertEquals(EmployeeMenuActivity.class.getName(), nextScreen(list));
        list.onBackPressed();
        assertNotNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void everyMenuButtonOpensItsScreen() {
        EmployeeMenuActivity menu = Robolectric.buildActivity(EmployeeMenuActivity.class).setup().get();
        // Each row pairs a button label with the activity class that clicking that button must
        // start.
        Object[][] buttons = {{"Today Delivery", TodaySalesDetailsActivity.class}, {"Pending Delivery", AllSalesDetailsPendingActivity.class},
                {"All Sales", AllSalesDetailsActivity.class}, {"Map View", MapsAllSalesDetailsActivity.class},
                {"Receipt", ReceiptAndPaymentActivity.class}, {"Sales Return", SalesReturnActivity.class}, {"Settings", SettingsActivity.class}};
        for (Object[] button : buttons) {
            click(menu, (String) button[0]);
            assertEquals(((Class<?>) button[1]).getName(), nextScreen(menu));
        }
        // Reports opens a chooser dialog instead of a screen: item 0 must start ProductSalesReport
        // and item 1 TodayDeliveredReportActivity, so this array's order must match the dialog's
        // item order.
        Class<?>[] reports = {ProductSalesReport.class, TodayDeliveredReportActivity.class};
        for (int i = 0; i < reports.length; i++) {
            click(menu, "Reports");
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            shadowOf(dialog.getListView()).performItemClick(i);
            // Idling the main looper lets work posted by the item click run before the started
            // screen is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(reports[i].getName(), nextScreen(menu));
        }
    }
}
