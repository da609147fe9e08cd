/*
 * Reuses TodaySalesDetailsActivity with the date row and pending button hidden and methodType
 * returning "listPendingSales". AllSalesDetailsActivity and MapsAllSalesDetailsActivity build on
 * it and keep both views hidden.
 */
package in.brabevel.easyenterprise.robustinvoice.activity.salesDetails;

import android.os.Bundle;
import android.view.View;

import in.brabevel.easyenterprise.robustinvoice.R;

/**
 * Every pending sale of the chosen employees, whatever its date.
 */
public class AllSalesDetailsPendingActivity extends TodaySalesDetailsActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.dateRow).setVisibility(View.GONE);
        findViewById(R.id.pendingBtn).setVisibility(View.GONE);
    }

    @Override
    protected String methodType() {
        return "listPendingSales";
    }
}
