package in.brabevel.easyenterprise.robustinvoice.activity;

import in.brabevel.easyenterprise.robustinvoice.activity.SupperActivity;

public class ReceiptAndPaymentActivity extends SupperActivity {
}
