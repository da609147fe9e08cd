/*
 * Menu screen whose button handlers each open one other screen. Each handler takes the tapped
 * View, as XML onClick handlers do, and builds its Intent into the inherited `i` field before
 * starting it. Reports are reached through a two-item dialog instead of a direct screen. On
 * creation the screen stores itself in a static field.
 */
package in.brabevel.easyenterprise.robustinvoice.activity.employees;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import in.brabevel.easyenterprise.robustinvoice.R;
import in.brabevel.easyenterprise.robustinvoice.activity.ReceiptAndPaymentActivity;
import in.brabevel.easyenterprise.robustinvoice.activity.SettingsActivity;
import in.brabevel.easyenterprise.robustinvoice.activity.SupperActivity;
import in.brabevel.easyenterprise.robustinvoice.activity.reports.ProductSalesReport;
import in.brabevel.easyenterprise.robustinvoice.activity.reports.TodayDeliveredReportActivity;
import in.brabevel.easyenterprise.robustinvoice.activity.salesDetails.AllSalesDetailsActivity;
import in.brabevel.easyenterprise.robustinvoice.activity.salesDetails.AllSalesDetailsPendingActivity;
import in.brabevel.easyenterprise.robustinvoice.activity.salesDetails.MapsAllSalesDetailsActivity;
import in.brabevel.easyenterprise.robustinvoice.activity.salesDetails.TodaySalesDetailsActivity;
import in.brabevel.easyenterprise.robustinvoice.activity.salesReturn.SalesReturnActivity;

public class EmployeeMenuActivity extends SupperActivity {
    /**
     * Set in onCreate and never cleared here, so it refers to the most recently created instance.
     */
    public static AppCompatActivity activity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employee_menu);
        activity=this;
    }

    public void showAllSalesList(View view) {

        // Each handler overwrites the shared `i`, so the field only holds the Intent of the latest
        // tap.
        i=new Intent(getApplicationContext(), AllSalesDetailsActivity.class);
        startActivity(i);
    }
    public void TodayDeliveryList(View view) {
        i=new Intent(getApplicationContext(), TodaySalesDetailsActivity.class);
        startActivity(i);
    }
    public void pendingDeliveryList(View view) {
        i=new Intent(getApplicationContext(), AllSalesDetailsPendingActivity.class);
        startActivity(i);
    }

    public void showAllMapView(View view) {
        i=new Intent(getApplicationContext(), MapsAllSalesDetailsActivity.class);
        startActivity(i);
    }

    /**
     * The item index `which` picks the target: tapping "Product Report" gives 0 and opens
     * ProductSalesReport, while "Today Delivered Report" gives 1 and opens
     * TodayDeliveredReportActivity.
     */
    public void showAllProductReport(View view) {
        builder=new AlertDialog.Builder(this);
        builder.setTitle("Reports");
        // The order of these labels must match the case numbers in the switch below. Reordering
        // them would open the wrong report.
        builder.setItems(new CharSequence[]
                        {"Product Report", "Today Delivered Report"},
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        switch (which){
                            case 0:
                                i=new Intent(getApplicationContext(), ProductSalesReport.class);
                                startActivity(i);

                                break;
                            case 1:
                                i=new Intent(getApplicationContext(), TodayDeliveredReportActivity.class);
                                startActivity(i);

                                break;

                            // Only indices 0 and 1 can come from a two-item list, so this branch
                            // does nothing.
                            default:
                                break;
                        }
                    }
                });
        builder.create().show();
    }

    public void settings(View view) {
        i=new Intent(getApplicationContext(), SettingsActivity.class);
        startActivity(i);
    }

    private void getAllParty() {
    }

    /**
     * Opens the receipt-and-payment screen. Unlike the reports, it goes straight there with no
     * dialog.
     */
    public void receiptOption(View view) {
        i=new Intent(getApplicationContext(), ReceiptAndPaymentActivity.class);
        startActivity(i);

    }

    public void salesReturn(View view) {
        i=new Intent(getApplicationContext(), SalesReturnActivity.class);
        startActivity(i);
    }
}
