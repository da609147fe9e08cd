/*
 * Reuses TodaySalesDetailsActivity's screen with the pending button hidden. It overrides
 * methodType to return "deliveredReport" and salesUrl to return the reports URL.
 */
package in.brabevel.easyenterprise.robustinvoice.activity.reports;

import android.os.Bundle;
import android.view.View;

import in.brabevel.easyenterprise.robustinvoice.R;
import in.brabevel.easyenterprise.robustinvoice.activity.salesDetails.TodaySalesDetailsActivity;
import in.brabevel.easyenterprise.robustinvoice.utils.constants.Constants;

/**
 * The invoices that the chosen employees delivered in the date range, today unless another is
 * picked.
 */
public class TodayDeliveredReportActivity extends TodaySalesDetailsActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must follow super.onCreate: this class sets no layout of its own, so the button is
        // looked up in the one the base screen sets.
        findViewById(R.id.pendingBtn).setVisibility(View.GONE);
    }

    @Override
    protected String methodType() {
        return "deliveredReport";
    }

    @Override
    protected String salesUrl() {
        return Constants.GET_REPORTS_URL;
    }
}
