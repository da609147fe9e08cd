/*
 * Lists employee sales records and offers a prefix search on employee name. mOriginalValues keeps
 * the full list and mDisplayedValues holds the list now shown. The filter builds a new displayed
 * list off the UI thread, and publishResults swaps it in and refreshes the view. Each row offers a
 * dial action, a map directions action, and a tap that opens the chosen sale's details.
 */
package in.brabevel.easyenterprise.robustinvoice.utils.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.brabevel.easyenterprise.robustinvoice.R;
import in.brabevel.easyenterprise.robustinvoice.activity.salesDetails.SalesDetailsSelectedSalesActivity;
import in.brabevel.easyenterprise.robustinvoice.utils.constants.Constants;
import in.brabevel.easyenterprise.robustinvoice.utils.models.EmployeeAllSalesDetailesModel;

import java.util.ArrayList;

public class EmployeeAllSalesDetailsAdapter extends BaseAdapter implements Filterable {

    private class ViewHolder{
        public EmployeeAllSalesDetailesModel pack;
        public TextView partyname;
        public TextView invNo;
        public TextView total;
        public TextView date;
        public TextView empName;
        public Button callOption;
        public LinearLayout linearLayout;
        public Button locationOption;
    }
    LayoutInflater inflater;

    /**
     * Starts as the same list object as mOriginalValues. After filtering it is replaced by either
     * the original list or a new filtered list, and is never changed in place here.
     */
    private ArrayList<EmployeeAllSalesDetailesModel> mDisplayedValues;
    private ArrayList<EmployeeAllSalesDetailesModel> mOriginalValues;
    Context context;
    public EmployeeAllSalesDetailsAdapter(Context context, ArrayList<EmployeeAllSalesDetailesModel> people) {

        // The caller's list is stored by plain assignment, so any later changes the caller makes
        // to it show up in the adapter.
        mOriginalValues = people;
        mDisplayedValues = mOriginalValues;

        inflater = LayoutInflater.from(context);
        this.context = context;

    }

    @Override
    public int getCount() {
        return mDisplayedValues.size();
    }

    /**
     * Returns the position itself rather than the record, because rows read their data from
     * mDisplayedValues directly.
     */
    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }


    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {

        View row = convertView;
        final ViewHolder holder;

        // Row views are recycled. A row is inflated and its views looked up only when convertView
        // is null; otherwise the ViewHolder kept in its tag is reused. The pack field is never set
        // here.
        if (convertView == null) {
            holder = new ViewHolder();
            row = inflater.inflate(R.layout.row_all_sales_details_list_item, null);
            holder.partyname = (TextView) row.findViewById(R.id.partyName);
            holder.invNo = (TextView) row.findViewById(R.id.invNo);
            holder.total = (TextView) row.findViewById(R.id.balance);
            holder.date = (TextView) row.findViewById(R.id.date);
            holder.empName = (TextView) row.findViewById(R.id.empName);
            holder.callOption = (Button) row.findViewById(R.id.callOption);
            holder.linearLayout = (LinearLayout) row.findViewById(R.id.linearLayout);
            holder.locationOption = (Button) row.findViewById(R.id.locationOption);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }
        holder.partyname.setText(mDisplayedValues.get(pos).getPartyName());
        holder.invNo.setText(mDisplayedValues.get(pos).getBillNo());
        holder.total.setText(mDisplayedValues.get(pos).getTAmt());
        holder.empName.setText(mDisplayedValues.get(pos).getEmployeeName());
        // Keeps the first 10 characters of the stored date text. A value shorter than 10
        // characters throws StringIndexOutOfBoundsException.
        holder.date.setText(mDisplayedValues.get(pos).getDel_date().substring(0, 10));


        // Listeners are set again on every bind, so a recycled row's buttons act on the record now
        // at pos and not the one the row showed before.
        holder.callOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_DIAL);
                // The phone number is appended after the tel: scheme, and ACTION_DIAL opens the
                // dialer with it filled in without placing the call.
                String p = "tel:"+mDisplayedValues.get(pos).getPhoneNo();
                i.setData(Uri.parse(p));
                context.startActivity(i);

            }
        });

        holder.locationOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Latitude and longitude are joined by a comma as the destination parameter of a
                // maps web URI, which opens in whatever app handles ACTION_VIEW.
                String uri = "http://maps.google.com/maps?daddr="+mDisplayedValues.get(pos).getLatitude()+","+mDisplayedValues.get(pos).getLongitude();
                Intent intent =new Intent(android.content.Intent.ACTION_VIEW, Uri
                        .parse(uri));
                context.startActivity(intent);

            }
        });

        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent= new Intent(context, SalesDetailsSelectedSalesActivity.class);
                intent.putExtra("INV_NO", mDisplayedValues.get(pos).getBillNo());
                // The full record goes to the next screen through a static field in Constants, set
                // before startActivity. Only the bill number travels in the intent extras.
                Constants.employeeAllSalesDetailesModel =mDisplayedValues.get(pos);
                context.startActivity(intent);
            }
        });

        return row;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

                mDisplayedValues = (ArrayList<EmployeeAllSalesDetailesModel>) results.values; // has the filtered values
                notifyDataSetChanged();  // notifies the data with new filtered values
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();        // Holds the results of a filtering operation in values
                ArrayList<EmployeeAllSalesDetailesModel> FilteredArrList = new ArrayList<EmployeeAllSalesDetailesModel>();

                if (mOriginalValues == null) {
                    mOriginalValues = new ArrayList<EmployeeAllSalesDetailesModel>(mDisplayedValues); // saves the original data in mOriginalValues
                }

                /********
                 *
                 *  If constraint(CharSequence that is received) is null returns the mOriginalValues(Original) values
                 *  else does the Filtering and returns FilteredArrList(Filtered)
                 *
                 ********/
                if (constraint == null || constraint.length() == 0) {

                    // set the Original result to return
                    results.count = mOriginalValues.size();
                    results.values = mOriginalValues;
                } else {
                    // Matching is a case-insensitive prefix test on the employee name. For
                    // example, "Ra" becomes "ra", so "Ravi" matches and "Arav" does not. A null
                    // employee name would throw.
                    constraint = constraint.toString().toLowerCase();
                    for (int i = 0; i < mOriginalValues.size(); i++) {
                        if (mOriginalValues.get(i).getEmployeeName().toLowerCase().startsWith(constraint.toString()))  {

                            // Each match is copied into a new model built from nine fields of the
                            // original, so the filtered list holds separate objects.
                            FilteredArrList.add(new EmployeeAllSalesDetailesModel(mOriginalValues.get(i).getBillNo(),
                                    mOriginalValues.get(i).getPartyName(), mOriginalValues.get(i).getTAmt(), mOriginalValues.get(i).getDel_date(),
                                    mOriginalValues.get(i).getLocal_app_user_entry_id(),
                                    mOriginalValues.get(i).getLatitude(), mOriginalValues.get(i).getLongitude(),
                                    mOriginalValues.get(i).getPhoneNo(), mOriginalValues.get(i).getEmployeeName()));
                        }
                    }
                    // set the Filtered result to return
                    results.count = FilteredArrList.size();
                    results.values = FilteredArrList;
                }
                return results;
            }
        };
    }


}
