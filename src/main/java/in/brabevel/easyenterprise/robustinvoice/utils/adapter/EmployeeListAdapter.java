/*
 * Shows employees as a checkable list and writes each tick or untick straight to the EMPLOYEE_INFO
 * table. getView inflates a row on every call, and setupItem binds the name and the stored
 * selection. It then registers a listener that updates both the in-memory model and the database
 * row. The context must be an AppCompatActivity for the inflater cast to succeed.
 */
package in.brabevel.easyenterprise.robustinvoice.utils.adapter;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import in.brabevel.easyenterprise.robustinvoice.R;
import in.brabevel.easyenterprise.robustinvoice.utils.constants.Constants;
import in.brabevel.easyenterprise.robustinvoice.utils.models.EmployeeDataModel;

import java.util.List;

public class EmployeeListAdapter extends ArrayAdapter {
    private int itemLayoutResourceId;
    private Context context;
    private List<EmployeeDataModel> items;
    /**
     * Reassigned on every checkbox change; each handler opens the database, runs one UPDATE and
     * closes it.
     */
    public SQLiteDatabase mydb;
    Constants constants=new Constants();
    public EmployeeListAdapter(Context context, int itemLayoutResourceId, List<EmployeeDataModel> items) {

        super(context, itemLayoutResourceId, items);

        this.itemLayoutResourceId = itemLayoutResourceId;

        this.context = context;

        this.items = items;

    }

    public View getView(int position, View convertView, ViewGroup parent) {

        View row = convertView;
        LayoutInflater inflater = ((AppCompatActivity) context).getLayoutInflater();
        Holder holder = new Holder();
        holder.pack=items.get(position);
        row = inflater.inflate(itemLayoutResourceId, parent,false);
        holder.employeeName = (CheckBox) row.findViewById(R.id.employeeName);

        row.setTag(holder);
        setupItem(holder);
        return row;

    }

    private void setupItem(final Holder holder) {
        holder.employeeName.setText(holder.pack.getEmployeeName());
        // The checked state is applied before the listener is set, so restoring it does not write
        // to the database.
        holder.employeeName.setChecked(holder.pack.isSelected());
        holder.employeeName.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    holder.pack.setSelected(true);
                    try {
                        mydb = context.openOrCreateDatabase(constants.DBNAME, Context.MODE_PRIVATE, null);
                        // isSelected is stored as the text 'true', and the WHERE clause matches by
                        // name, so every employee row sharing that name is updated together.
                        mydb.execSQL("UPDATE EMPLOYEE_INFO SET isSelected= 'true' where employeeName = ?", new Object[]{holder.pack.getEmployeeName()});
                        mydb.close();

                    } catch (Exception ex) {
                        // The model's selection has already changed above, so after a database
                        // error the on-screen state and the table can differ, and the toast is the
                        // only report.
                        Toast.makeText(context,"Login table ERROR!",Toast.LENGTH_SHORT).show();
                    }

                }else {
                    holder.pack.setSelected(false);
                    try {
                        mydb = context.openOrCreateDatabase(constants.DBNAME, Context.MODE_PRIVATE, null);
                        mydb.execSQL("UPDATE EMPLOYEE_INFO SET isSelected= 'false' where employeeName = ?", new Object[]{holder.pack.getEmployeeName()});
                        mydb.close();

                    } catch (Exception ex) {
                        Toast.makeText(context,"Login table ERROR!",Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });


    }

    public static class Holder {
        public CheckBox employeeName;
        public EmployeeDataModel pack;
    }
}
