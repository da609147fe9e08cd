/*
 * onCreate wires the form and offers party suggestions. It reads the logged-in username from the
 * first INFO row and may prefill the party. saveReceipt checks the form and inserts one DEBIT row.
 * Only after a successful insert does it start the upload through SaveRecieptToServer and close
 * the screen.
 */
package in.brabevel.easyenterprise.robustinvoice.activity;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import in.brabevel.easyenterprise.robustinvoice.R;
import in.brabevel.easyenterprise.robustinvoice.utils.ServerDbTransaction.SaveRecieptToServer;
import in.brabevel.easyenterprise.robustinvoice.utils.constants.Constants;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Receipt form: party, amount, cash or cheque, cheque number and narration. A saved receipt is
 * stored in DEBIT and uploaded at once.
 */
public class ReceiptAndPaymentActivity extends SupperActivity {
    AutoCompleteTextView party;
    EditText amount, chequeNo, narration;
    RadioGroup paymentType;
    /**
     * Stays empty when INFO has no row or the read fails; it becomes the suffix of each receipt's
     * entry id.
     */
    String user = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receipt_and_payment);
        party = (AutoCompleteTextView) findViewById(R.id.party);
        amount = (EditText) findViewById(R.id.amount);
        chequeNo = (EditText) findViewById(R.id.chequeNo);
        narration = (EditText) findViewById(R.id.narration);
        paymentType = (RadioGroup) findViewById(R.id.paymentType);

        suggestParties(party);
        try {
            mydb = openOrCreateDatabase(constants.DBNAME, Context.MODE_PRIVATE, null);
            Cursor cursor = mydb.rawQuery("SELECT username FROM INFO", null);
            if (cursor.moveToFirst()) {
                user = cursor.getString(0);
            }
            cursor.close();
            mydb.close();
        } catch (Exception e) {
            toast(e.getMessage());
        }

        // A one-shot flag: the party name is copied in and the flag cleared, so the next plain
        // opening of this screen starts with an empty party.
        if (Constants.isCameSalesDetailsSelectedSalesActivity) {
            party.setText(Constants.partyNameForReceiptAfterCameSDSSActivity);
            Constants.isCameSalesDetailsSelectedSalesActivity = false;
        }
    }

    public void saveReceipt(View view) {
        String name = party.getText().toString().trim();
        String receivedAmount = amount.getText().toString().trim();
        if (name.equals("") || receivedAmount.equals("")) {
            toast("Please enter party and amount!");
            return;
        }
        // The payment type is the label text of the checked radio button, compared below with
        // "Cash".
        String type = ((RadioButton) findViewById(paymentType.getCheckedRadioButtonId())).getText().toString();
        Date now = new Date();
        // The entry id is the save time to the second, then '#', then the username; date1 gets the
        // same instant in a year-first, 24-hour form.
        String entryId = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss").format(now) + "#" + user;
        try {
            mydb = openOrCreateDatabase(constants.DBNAME, Context.MODE_PRIVATE, null);
            // image_data is always stored empty; cheque_no is empty when the type label is "Cash"
            // and otherwise takes the cheque field, even if that field is blank.
            mydb.execSQL("INSERT INTO DEBIT(name, amount, date1, image_data, transaction_type, cheque_no, narration, local_app_user_entry_id) VALUES(?,?,?,?,?,?,?,?)",
                    new Object[]{name, receivedAmount, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now), "", type,
                            type.equals("Cash") ? "" : chequeNo.getText().toString().trim(), narration.getText().toString().trim(), entryId});
            mydb.close();
            toast("Receipt Saved!");
        } catch (Exception e) {
            toast(e.getMessage());
            // When the insert fails, nothing is uploaded and the screen stays open with the form
            // intact.
            return;
        }
        SaveRecieptToServer.getInstance(getApplicationContext()).syncDebitReciept();
        finish();
    }
}
