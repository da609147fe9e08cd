package in.brabevel.easyenterprise.robustinvoice.activity.salesDetails;

import in.brabevel.easyenterprise.robustinvoice.activity.SupperActivity;

public class MapsAllSalesDetailsActivity extends SupperActivity {
}
