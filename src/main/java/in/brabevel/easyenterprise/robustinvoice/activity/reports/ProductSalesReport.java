package in.brabevel.easyenterprise.robustinvoice.activity.reports;

import in.brabevel.easyenterprise.robustinvoice.activity.SupperActivity;

public class ProductSalesReport extends SupperActivity {
}
