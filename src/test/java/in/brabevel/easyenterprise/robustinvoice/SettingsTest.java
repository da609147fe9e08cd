/*
 * Robolectric tests of the settings screen, checked through SQL queries on the app's local
 * database. A refresh replaces the local PARTY and PRODUCTS tables with what the server sends. An
 * empty party list or an unreachable server leaves those tables as they were. In the log-out
 * dialog, the positive button keeps the user and the negative button clears INFO, finishes every
 * open screen and starts the login form. Each test starts from Harness.loggedIn and drives the
 * screen either through refreshed() or through clicks by label.
 */
package in.brabevel.easyenterprise.robustinvoice;

import static in.brabevel.easyenterprise.robustinvoice.Harness.SERVER;
import static in.brabevel.easyenterprise.robustinvoice.Harness.await;
import static in.brabevel.easyenterprise.robustinvoice.Harness.click;
import static in.brabevel.easyenterprise.robustinvoice.Harness.nextScreen;
import static in.brabevel.easyenterprise.robustinvoice.Harness.query;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.Button;

import com.google.gson.JsonArray;

import in.brabevel.easyenterprise.robustinvoice.activity.LoginActivity;
import in.brabevel.easyenterprise.robustinvoice.activity.SettingsActivity;
import in.brabevel.easyenterprise.robustinvoice.activity.employees.EmployeeMenuActivity;
import in.brabevel.easyenterprise.robustinvoice.activity.employees.EmployeesListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Refreshing parties and products, and logging out. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Builds a new settings screen, clicks refresh and returns only once the request has ended, so
     * callers can read the final button label straight away.
     */
    static SettingsActivity refreshed() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        click(settings, "Refresh Party and Products");
        Button refresh = settings.findViewById(R.id.refreshBtn);
        // The label starts with "Loading" while the request runs, so the wait ends once it shows a
        // result such as "Database Updated!" or "Error Try Again".
        await(() -> !refresh.getText().toString().startsWith("Loading"));
        return settings;
    }

    private static String refreshText(SettingsActivity settings) {
        return ((Button) settings.findViewById(R.id.refreshBtn)).getText().toString();
    }

    @Test
    public void refreshReplacesPartiesAndProducts() {
        Harness.loggedIn("ravi");
        // The server does not send this row, so it shows whether the refresh deletes old parties
        // or only adds new ones.
        Harness.db().execSQL("INSERT INTO PARTY(name) VALUES('OLD PARTY')");
        assertEquals("Database Updated!", refreshText(refreshed()));
        // Three rows means the old table was replaced; if OLD PARTY had been kept, the count would
        // be 4.
        assertEquals("3", query("SELECT count(*) FROM PARTY"));
        assertNull(query("SELECT name FROM PARTY WHERE name = 'OLD PARTY'"));
        assertEquals("9847000002", query("SELECT mobileno FROM PARTY WHERE name = 'BEST MART'"));
        assertEquals("4", query("SELECT count(*) FROM PRODUCTS"));
        assertEquals("TOILETRIES", query("SELECT category FROM PRODUCTS WHERE itemcode = 'I004'"));
    }

    @Test
    public void anEmptyAnswerOrAFailedRequestLeavesTheTablesAsTheyWere() {
        Harness.loggedIn("ravi");
        Harness.db().execSQL("INSERT INTO PARTY(name) VALUES('OLD PARTY')");
        // Giving the server an empty "parties" array makes the refresh receive no parties; the
        // label then reads "No Party Found" and OLD PARTY is still the only row.
        SERVER.data.add("parties", new JsonArray());
        assertEquals("No Party Found", refreshText(refreshed()));
        assertEquals("OLD PARTY", query("SELECT name FROM PARTY"));

        // Inside serverDown the request fails, so the label shows the error and a toast asks for a
        // connection, while PARTY keeps OLD PARTY.
        Harness.serverDown(() -> {
            assertEquals("Error Try Again", refreshText(refreshed()));
            assertEquals("Please connect to Internet and try again!", ShadowToast.getTextOfLatestToast());
        });
        assertEquals("OLD PARTY", query("SELECT name FROM PARTY"));
    }

    @Test
    public void logOutAsksThenEmptiesInfoAndReturnsToTheLoginForm() {
        Harness.loggedIn("ravi");
        // The list and the menu are opened before settings so the test can check that logging out
        // finishes all three screens, not only settings.
        EmployeesListActivity list = Robolectric.buildActivity(EmployeesListActivity.class).setup().get();
        EmployeeMenuActivity menu = Robolectric.buildActivity(EmployeeMenuActivity.class).setup().get();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        // In the first round the positive button is pressed; afterwards INFO still holds ravi and
        // the settings screen stays open.
        click(settings, "Log Out");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs work posted by the dialog click before the database is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ravi", query("SELECT username FROM INFO"));
        assertFalse(settings.isFinishing());

        // In the second round the negative button is pressed, and that is the one that logs out:
        // INFO is emptied and the login screen is started.
        click(settings, "Log Out");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(query("SELECT username FROM INFO"));
        assertEquals(LoginActivity.class.getName(), nextScreen(settings));
        assertTrue(settings.isFinishing() && menu.isFinishing() && list.isFinishing());
        // A login screen built after logout stays open and shows its form, unlike the logged-in
        // case in StartJobsTest, where it moves straight on.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertNotNull(login.findViewById(R.id.username));
        assertFalse(login.isFinishing());
    }
}
