package in.brabevel.easyenterprise.robustinvoice.activity.salesDetails;

/**
 * Every sale of the chosen employees, delivered or not.
 */
public class AllSalesDetailsActivity extends AllSalesDetailsPendingActivity {
    @Override
    protected String methodType() {
        return "listAllSales";
    }
}
