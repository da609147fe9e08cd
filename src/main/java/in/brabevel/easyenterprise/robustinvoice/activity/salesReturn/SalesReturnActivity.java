package in.brabevel.easyenterprise.robustinvoice.activity.salesReturn;

import android.content.Context;

import in.brabevel.easyenterprise.robustinvoice.activity.SupperActivity;

public class SalesReturnActivity extends SupperActivity {
    public void calc(Context context) {
    }
}
