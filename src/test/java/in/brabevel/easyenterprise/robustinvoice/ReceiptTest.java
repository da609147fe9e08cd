package in.brabevel.easyenterprise.robustinvoice;

import static in.brabevel.easyenterprise.robustinvoice.Harness.SERVER;
import static in.brabevel.easyenterprise.robustinvoice.Harness.await;
import static in.brabevel.easyenterprise.robustinvoice.Harness.click;
import static in.brabevel.easyenterprise.robustinvoice.Harness.query;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.google.gson.JsonObject;

import in.brabevel.easyenterprise.robustinvoice.activity.ReceiptAndPaymentActivity;
import in.brabevel.easyenterprise.robustinvoice.activity.SettingsActivity;
import in.brabevel.easyenterprise.robustinvoice.activity.salesDetails.AllSalesDetailsPendingActivity;
import in.brabevel.easyenterprise.robustinvoice.activity.salesDetails.SalesDetailsSelectedSalesActivity;
import in.brabevel.easyenterprise.robustinvoice.utils.constants.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Taking a receipt, and syncing receipts. */
@RunWith(RobolectricTestRunner.class)
public class ReceiptTest {
    @Test
    public void aReceiptFromAnInvoiceCarriesItsPartyAndIsUploaded() {
        Harness.loggedIn("ravi", "ANIL");
        Activity pending = Robolectric.buildActivity(AllSalesDetailsPendingActivity.class).setup().get();
        ListView rows = SalesListsTest.listOf(pending, 2);
        rows.getChildAt(0).findViewById(R.id.linearLayout).performClick();
        Activity invoice = Robolectric.buildActivity(SalesDetailsSelectedSalesActivity.class, Harness.nextIntent(pending)).setup().get();
        // The invoice's Receipt button starts the receipt screen. That intent is replayed into a
        // fresh activity so the party carried over from the invoice can be checked.
        click(invoice, "Receipt");
        Intent open = Harness.nextIntent(invoice);

        ReceiptAndPaymentActivity receipt = Robolectric.buildActivity(ReceiptAndPaymentActivity.class, open).setup().get();
        assertEquals("ABC STORES", ((AutoCompleteTextView) receipt.findViewById(R.id.party)).getText().toString());
        // Once the receipt screen has set up, the static flag in Constants is expected to read
        // false.
        assertEquals(false, Constants.isCameSalesDetailsSelectedSalesActivity);
        ((EditText) receipt.findViewById(R.id.amount)).setText("500");
        ((RadioButton) receipt.findViewById(R.id.cheque)).setChecked(true);
        ((EditText) receipt.findViewById(R.id.chequeNo)).setText("123456");
        ((EditText) receipt.findViewById(R.id.narration)).setText("part payment");
        // Cheque is chosen together with a cheque number, and both show up in the DEBIT row and in
        // the uploaded payment.
        click(receipt, "Save");

        assertEquals("Cheque", query("SELECT transaction_type FROM DEBIT WHERE name = 'ABC STORES'"));
        // The entry id is the save time, written as two-digit day and month, a four-digit year and
        // a time, followed by '#' and the logged-in user.
        assertTrue(query("SELECT local_app_user_entry_id FROM DEBIT").matches("\\d\\d-\\d\\d-\\d{4} \\d\\d:\\d\\d:\\d\\d#ravi"));
        await(() -> "uploaded".equals(query("SELECT upload_status FROM DEBIT")));
        JsonObject stored = SERVER.payments.get(0).getAsJsonObject();
        assertEquals("123456", stored.get("cheque_no").getAsString());
        // The godown value comes from the INFO row that loggedIn writes with 'MAIN'.
        assertEquals("MAIN", stored.get("godown").getAsString());
    }

    @Test
    public void aReceiptWithoutPartyOrAmountIsNotStored() {
        Harness.loggedIn("ravi");
        ReceiptAndPaymentActivity receipt = Robolectric.buildActivity(ReceiptAndPaymentActivity.class).setup().get();
        ((EditText) receipt.findViewById(R.id.amount)).setText("500");
        // An amount without a party is refused with a toast.
        click(receipt, "Save");
        assertEquals("Please enter party and amount!", ShadowToast.getTextOfLatestToast());
        ((EditText) receipt.findViewById(R.id.amount)).setText("");
        ((AutoCompleteTextView) receipt.findViewById(R.id.party)).setText("BEST MART");
        // A party without an amount is refused as well. Two toasts in all show that the second
        // Save also toasted, and no DEBIT row exists afterwards.
        click(receipt, "Save");
        assertEquals(2, ShadowToast.shownToastCount());
        assertNull(query("SELECT id FROM DEBIT"));
    }

    @Test
    public void syncUploadsTheReceiptsStillPending() {
        Harness.loggedIn("ravi");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Button sync = settings.findViewById(R.id.syncReceiptBtn);
        click(settings, "Sync Receipts");
        // With DEBIT empty, the sync button's label becomes the empty message.
        assertEquals("No Saved BillFound!", sync.getText().toString());

        for (int i = 0; i < 2; i++) { // two rows of one entry: one is sent, both are marked
            Harness.db().execSQL("INSERT INTO DEBIT(name, amount, date1, image_data, transaction_type, cheque_no, narration, local_app_user_entry_id) "
                    + "VALUES('BEST MART', 200, '2026-01-01 10:00:00', '', 'Cash', '', '', '01-01-2026 10:00:00#ravi')");
        }
        // The button is clicked directly here because its label has changed, so click would no
        // longer find it by 'Sync Receipts'.
        sync.performClick();
        await(() -> "Sync Completed!".equals(sync.getText().toString()));
        assertNull(query("SELECT id FROM DEBIT WHERE upload_status <> 'uploaded'"));
        assertEquals(1, SERVER.payments.size());
        assertEquals("BEST MART", SERVER.payments.get(0).getAsJsonObject().get("party").getAsString());
    }
}
