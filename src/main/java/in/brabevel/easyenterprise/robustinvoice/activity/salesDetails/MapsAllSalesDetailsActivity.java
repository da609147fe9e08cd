/*
 * Overrides the salesLoaded hook. When sales came back, it builds a map directions address with
 * each sale's latitude,longitude as a stop, in list order, and opens it. Either way the screen
 * then finishes.
 */
package in.brabevel.easyenterprise.robustinvoice.activity.salesDetails;

import android.content.Intent;
import android.net.Uri;

import in.brabevel.easyenterprise.robustinvoice.utils.models.EmployeeAllSalesDetailesModel;

/**
 * Opens the map app with a route through every pending sale of the chosen employees.
 */
public class MapsAllSalesDetailsActivity extends AllSalesDetailsPendingActivity {
    @Override
    protected void salesLoaded() {
        if (!arrayList.isEmpty()) {
            StringBuilder route = new StringBuilder("http://maps.google.com/maps?daddr=");
            for (int j = 0; j < arrayList.size(); j++) {
                EmployeeAllSalesDetailesModel sale = arrayList.get(j);
                // Stops are joined by "+to:"; for example, two sales give
                // daddr=12.9,77.6+to:13.0,77.7.
                route.append(j == 0 ? "" : "+to:").append(sale.getLatitude()).append(",").append(sale.getLongitude());
            }
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(route.toString())));
        }
        finish();
    }
}
