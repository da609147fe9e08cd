/*
 * Confirms a sales return held in TEMP_SALES_RETURN_BILL. It lists the lines with running totals
 * and lets a long press remove a line. It then records a GPS point and saves the return into
 * SAVED_SALES_RETURN_BILL, either under a new invoice number or over an earlier pending one.
 * Saving adds the returned quantities back to PRODUCTS stock, rewrites the SR_MASTER_DETAILS
 * header for the bill's entry id and empties the temporary table; a new return is then uploaded
 * through SaveSalesReturnToServer, whose callback offers a Bluetooth print. State passes through
 * static Constants fields (party, oldInvNo, newInvNo, partyForPrinting, dataForPrinting), so the
 * steps that read the party run before the save clears it.
 */
package in.brabevel.easyenterprise.robustinvoice.activity.salesReturn;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import in.brabevel.easyenterprise.robustinvoice.R;
import in.brabevel.easyenterprise.robustinvoice.activity.SupperActivity;
import in.brabevel.easyenterprise.robustinvoice.activity.salesDetails.GPSTracker;
import in.brabevel.easyenterprise.robustinvoice.utils.JSQL;
import in.brabevel.easyenterprise.robustinvoice.utils.ServerDbTransaction.CallBack;
import in.brabevel.easyenterprise.robustinvoice.utils.ServerDbTransaction.SaveSalesReturnToServer;
import in.brabevel.easyenterprise.robustinvoice.utils.adapter.CustomConfirmSalesReturnListAdapter;
import in.brabevel.easyenterprise.robustinvoice.utils.constants.Constants;
import in.brabevel.easyenterprise.robustinvoice.utils.models.ConfirmInvoiceModel;
import in.brabevel.easyenterprise.robustinvoice.utils.models.GSTPrintModel;
import in.brabevel.easyenterprise.robustinvoice.utils.models.SaveBillDataModel;
import in.brabevel.easyenterprise.robustinvoice.utils.models.database.CollectionModel;
import in.brabevel.easyenterprise.robustinvoice.utils.models.database.MasterDetailsModel;
import in.brabevel.easyenterprise.robustinvoice.utils.models.database.SRMasterDetailsModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Set;
import java.util.UUID;

/**
 * Uses the inherited mydb handle, which is reopened and closed around each database step rather
 * than held open between methods.
 */
public class ConfirmSalesReturnActivity extends SupperActivity {

	ListView lv;
	CustomConfirmSalesReturnListAdapter listAdapter;
	AlertDialog.Builder builder1;
	/**
	 * Number for a new return, computed once in onCreate as one more than the highest saved
	 * inv_no; only the insert paths use it, while an edit reuses Constants.oldInvNo.
	 */
	int invNo = 0;
	String user = "";
	String godown = "";
	TextView txtTotal ;
    /**
     * Read once when the activity instance is built, so a later change to Constants.isBasePrice
     * does not alter this screen: "A" when it is true, otherwise "B".
     */
    String billType = Constants.isBasePrice?"A":"B";
    ProgressBar loadingPbar;

    /**
     * Bound to the adapter once in onCreate; getAllProducts clears and refills this same object so
     * notifyDataSetChanged sees the new rows.
     */
    ArrayList<ConfirmInvoiceModel> list = new ArrayList<ConfirmInvoiceModel>();
	/**
	 * Lines prepared for saving, each holding the stock value to write back afterwards; filled by
	 * the update and insert paths and read by generateSrMasterDetailsAndCollection.
	 */
	ArrayList<SaveBillDataModel> data = new ArrayList<SaveBillDataModel>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_sales_return);
		actionBar();
		// Runs before any save can happen, so user, godown and invNo are ready, and
		// Constants.newInvNo and currentDate are set for the printout.
		getUserDetailsAndInvNo();
		builder1 = new AlertDialog.Builder(this);
		loadingPbar = findViewById(R.id.progressBar1);
		txtTotal = (TextView) findViewById(R.id.totaltxt);
		txtTotal.setText("No. Of Items : 0\nTotal : 0.0");
		lv = (ListView) findViewById(R.id.ColvO);
		// Must come after txtTotal is found, because it writes the totals there; with an empty
		// bill it also starts SalesReturnActivity and finishes this one.
		getAllProducts();
		listAdapter = new CustomConfirmSalesReturnListAdapter(ConfirmSalesReturnActivity.this,
            R.layout.row_confirm_orderlist_items, list);
		lv.setAdapter(listAdapter);
		lv.setLongClickable(true);
		lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// The row's item name is the only key used, so every temporary row with that name
				// is deleted, not just the pressed position.
				TextView text = ((TextView) view.findViewById(R.id.text));
				try {
					mydb = openOrCreateDatabase(constants.DBNAME, MODE_PRIVATE, null);
					mydb.execSQL("DELETE FROM TEMP_SALES_RETURN_BILL WHERE itemname=?",
							new Object[]{text.getText().toString()});
					Toast.makeText(getApplicationContext(), "Product Removed!", Toast.LENGTH_SHORT).show();
					mydb.close();
					// Reloading recomputes the totals, and if the last line was removed it sends
					// the user back to SalesReturnActivity.
					getAllProducts();
					listAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), "TABLE CREATE ERROR!", Toast.LENGTH_SHORT).show();
				}

				return true;
			}
		});
	}

	/**
	 * Rebuilds the visible list and the totals line from the temporary return table; any failure
	 * is shown as a toast and leaves the list as far as it got.
	 */
	public void getAllProducts() {

		list.clear();
		try {
			mydb = openOrCreateDatabase(constants.DBNAME, MODE_PRIVATE, null);
			Cursor c = mydb.rawQuery("SELECT itemname,price,img,qty,tax  FROM TEMP_SALES_RETURN_BILL", null);
			if (c.moveToFirst()) {
                // Quantities are summed through an int cast at each step, so fractions are lost
                // along the way: quantities 1.5 and 1.5 give (int)1.5 = 1, then (int)2.5 = 2, not
                // 3.
                int tot = 0;
                double netTotal = 0.0;
                double taxTotal = 0.0;
				do {
					String itemname = c.getString(0);
					double price = c.getDouble(1);
					String img = c.getString(2);
                    String tax = c.getString(4);
					double qty = c.getDouble(3);
					double q = price * qty;
					tot = (int) (tot + qty);
					// Tax is stored per line as a percentage string: price 10, qty 2, tax "5"
					// gives a line amount of 20 and adds 20 * 5 / 100 = 1.0 to taxTotal.
					taxTotal = (Double.parseDouble(tax) * q) / 100 + taxTotal;
					netTotal = netTotal + q;
					list.add(new ConfirmInvoiceModel(itemname, Double.toString(price), Double.toString(qty),
                        Double.toString(q), img, tax));
				} while (c.moveToNext());
				// Only the amount is rounded to a whole number; the net shown below adds the
				// unrounded tax to it, so 20.4 with tax 1.02 shows Amount 20.0 and Net 21.02.
				double ro = Math.round(netTotal);
				if (constants.isTaxBill) {
					txtTotal.setText("No. Of Items : " + tot + "  Amount : Rs." + ro
							+ "\nGST: Rs." + String.valueOf(taxTotal)
							+ "  Net: Rs." + String.valueOf(ro + taxTotal));
				} else {
					txtTotal.setText("No. Of Items : " + tot + "\nTotal : " + ro);
				}

			} else {
				// An empty bill cannot be confirmed, so the screen returns to item entry.
				txtTotal.setText("No. Of Items : 0\nTotal : 0.0");
				Intent i = new Intent(ConfirmSalesReturnActivity.this, SalesReturnActivity.class);
				startActivity(i);
				Toast.makeText(getApplicationContext(), "No Products Added To Sales Return Bill!", Toast.LENGTH_LONG).show();
				finish();
			}
			c.close();
			mydb.close();

		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), e.getMessage().toString(), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back explicitly starts SalesReturnActivity rather than popping the stack, so the item
		// entry screen is shown even if it is no longer on the back stack.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent i = new Intent(ConfirmSalesReturnActivity.this, SalesReturnActivity.class);
			startActivity(i);
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	/**
	 * Both buttons go through getLocaton; the argument tells whether a save follows the location
	 * record.
	 */
	public void placeSalesReturn(View v) {
		getLocaton(1);
	}
	public void print(View v) {
		getLocaton(2);
	}
	/**
	 * Records where the action happened before anything is saved. With GPS off it shows the
	 * settings prompt, and with a zero coordinate it asks the user to retry; in both cases it
	 * returns without saving.
	 */
	public void getLocaton(int i) {
		GPSTracker gps = new GPSTracker(ConfirmSalesReturnActivity.this);

		// Check if GPS enabled
		if (gps.canGetLocation()) {

			double latitude = gps.getLatitude();
			double longitude = gps.getLongitude();
			// A latitude or longitude of exactly 0 is treated as no fix yet.
			if (latitude != 0 && longitude != 0) {
				try {
					mydb = getApplicationContext().openOrCreateDatabase(constants.DBNAME, MODE_PRIVATE, null);
					mydb.execSQL(constants.TABLE_GPS);
					String partyName = Constants.party;
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					String serverDateTime = sdf.format(new Date());
					// The action column is fixed to 'return' so these rows can be told apart from
					// other GPS records.
					String insert_query = "INSERT INTO GPS(latitude, longitude, party_name, action, date1) VALUES("
							+ "?,?,?,'return',?)";
					mydb.execSQL(insert_query, new Object[]{String.valueOf(latitude), String.valueOf(longitude),
							partyName, serverDateTime});
					mydb.close();
				} catch (Exception e) {
					// A failed GPS insert only shows a toast; control still falls through to the
					// save below.
					Toast.makeText(getApplicationContext(), "Unable to save data!", Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(getApplicationContext(), "Location error.. Please try again", Toast.LENGTH_LONG).show();
				return;
			}
		} else {
			gps.showSettingsAlert();
			return;
		}
		// Code 1 saves the bill; code 2 only records the location.
		if (i == 1) {
			saveBill();
		}

	}
	void saveBill() {
        // A non-empty Constants.oldInvNo means an earlier pending return is being edited.
        if(!constants.oldInvNo.equals("")) {
            updateBill();
        }else {
            insertBill();
        }
	}
	/**
	 * Copies the temporary lines into Constants.dataForPrinting for billText. Both save paths call
	 * it first, because they clear the temporary table later.
	 */
	public void loadDataForPrinting() {
		try {
			// A new list replaces the previous one, so lines from an earlier bill never carry over
			// into this printout.
			constants.dataForPrinting = new ArrayList<GSTPrintModel>();
			mydb = openOrCreateDatabase(constants.DBNAME, MODE_PRIVATE, null);
			// Sorted by item name so the printout order does not depend on entry order.
			Cursor c = mydb.rawQuery("SELECT itemname,price,qty,tax,itemcode FROM TEMP_SALES_RETURN_BILL " +
                "ORDER BY itemname ASC", null);
			if (c.moveToFirst()) {
                String itemCode;
				do {
					String itemname = c.getString(0);
					itemCode = c.getString(4);
					double qty = c.getDouble(2);
					double price = c.getDouble(1);
					double tax = c.getDouble(3);
					constants.dataForPrinting.add(new GSTPrintModel(itemname, itemCode, price, qty, tax));
				} while (c.moveToNext());

			} else {
				Toast.makeText(getApplicationContext(), "No items in bill", Toast.LENGTH_SHORT).show();
			}
			c.close();
			mydb.close();

		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
			Log.d("eeerrr", e.getMessage());
		}
	}
	/**
	 * Sets enabled on the view, then recurses depth-first into every child when the view is a
	 * ViewGroup, so nested controls follow their container.
	 */
	private static void setViewAndChildrenEnabled(View view, boolean enabled) {
		view.setEnabled(enabled);
		if (view instanceof ViewGroup) {
			ViewGroup viewGroup = (ViewGroup) view;
			for (int idx = 0; idx < viewGroup.getChildCount(); idx++) {
				setViewAndChildrenEnabled(viewGroup.getChildAt(idx), enabled);
			}
		}
	}
	/**
	 * Edits a saved return in place: takes back the old quantities, rewrites its rows and header
	 * under the old number and entry id, then clears the edit state. No upload is started here.
	 */
	@SuppressWarnings("deprecation")
	private void updateBill() {
		double tot = 0;
		data.clear();
		// Must run before the temporary table is emptied further down.
		loadDataForPrinting();
		String date = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss").format(new Date());
		// Fallback entry id for an edit that finds no pending saved rows; otherwise it is replaced
		// with the stored id below.
		String billId = date + "#" + user;
		int i = 1;
		try {

			mydb = openOrCreateDatabase(constants.DBNAME, MODE_PRIVATE, null);
			// First pass: undoes the stock added when the old return was saved, committing each
			// change at once, so the second pass reads stock without the old quantities.
			Cursor c1 = mydb
					.rawQuery(
							"SELECT qty, itemname, local_app_user_entry_id  FROM SAVED_SALES_RETURN_BILL" + " WHERE inv_no = ?"
									+ " AND  upload_status = 'pending'  ",
							new String[]{constants.oldInvNo});
			if (c1.moveToFirst()) {
				do {
					double stk = 0.0;
					String itemName = c1.getString(1);
					Cursor cusEntry = mydb.rawQuery( "SELECT stock FROM PRODUCTS WHERE itemname = ?",
							new String[]{String.valueOf(itemName)});
					if (cusEntry.moveToFirst()) {
						stk =  cusEntry.getDouble(0);
					}
					cusEntry.close();
					// The edited bill keeps the entry id it was saved with
					billId = c1.getString(2);
					double qty = c1.getDouble(0);
					// Only saved rows still tagged with the old invoice number and 'pending' are
					// taken back out of stock here; rows without a PRODUCTS match start from 0.
					double newStock = stk - qty;
					mydb.execSQL("UPDATE PRODUCTS set stock = ? WHERE itemname = ? ",
							new Object[]{String.valueOf(newStock), itemName});
				} while (c1.moveToNext());
			}
			c1.close();
			mydb.close();

		} catch (Exception e) {
		}
		try {
			mydb = openOrCreateDatabase(constants.DBNAME, MODE_PRIVATE, null);
			Cursor c = mydb
					.rawQuery("SELECT itemname,price,qty,unit,tax,itemcode FROM TEMP_SALES_RETURN_BILL", null);
			// Second pass: the new stock is the current, already reduced, stock plus the new
			// quantity. For example, stock 50 with an old return of 3 becomes 47; a new quantity
			// of 5 then gives 52.
			if (c.moveToFirst()) {
				do {
					String itemName = c.getString(0);
					String price = c.getString(1);
					String qty = c.getString(2);
					String unit = c.getString(3);
					String tax = c.getString(4);
					String itemcode = c.getString(5);
					Cursor cusEntry = mydb.rawQuery("SELECT stock FROM PRODUCTS WHERE itemname = ?",
							new String[]{String.valueOf(itemName)});
					// A line whose item has no PRODUCTS row is left out of data, so it is neither
					// saved nor given a stock update.
					if (cusEntry.moveToFirst()) {
						double stk = Double.parseDouble(cusEntry.getString(0));
						double dval = Double.parseDouble(qty);
						double newStock = stk + dval;
                        data.add(new SaveBillDataModel(itemName, price, qty, unit, String.valueOf(newStock), tax,
                            itemcode));
					}
					cusEntry.close();
				} while (c.moveToNext());
			}
			c.close();
			mydb.close();
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), e.getMessage().toString(), Toast.LENGTH_LONG).show();
		}
		try {
			mydb = openOrCreateDatabase(constants.DBNAME, MODE_PRIVATE, null);
			String date1 = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
			String date2 = date1 + " 00:00:00";
			// The old pending rows are removed before the new lines are written under the same
			// invoice number and entry id, so the edited bill does not appear twice.
			mydb.execSQL("DELETE FROM SAVED_SALES_RETURN_BILL" + " WHERE inv_no = ?" + " AND  upload_status = 'pending'  ",
					new Object[]{constants.oldInvNo});
			// Serial numbers start at 1 in data order; the date stored is today at midnight, not
			// the original bill date.
			for (i = 0; i < data.size(); i++) {
				tot = tot + (Double.parseDouble(data.get(i).getPrice()) * Double.parseDouble(data.get(i).getQty()));
                String insert_query = "INSERT INTO SAVED_SALES_RETURN_BILL(itemname , price , qty ," +
                    "unit , party , godown ,employee ,date1 , inv_no, serial_no, local_app_user_entry_id, bill_type," +
                    "tax,itemcode ) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? ) ";
				mydb.execSQL(insert_query, new Object[]{data.get(i).getItemName(), data.get(i).getPrice(),
                    data.get(i).getQty(), data.get(i).getUnit(), Constants.party, godown, user, date2,
                    constants.oldInvNo, String.valueOf(i + 1), billId, billType, data.get(i).getTax(),
                    data.get(i).getItemcode()});
			}

            // Generate Sr_Master_Details and not Master details
            generateSrMasterDetailsAndCollection(billId);
			getPartyNumber(Constants.party);
			mydb.close();

		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), e.getMessage().toString(), Toast.LENGTH_LONG).show();
		}
		// Clearing the edit state here means the next save on this screen would be treated as a
		// new return.
		try {
			mydb = openOrCreateDatabase(constants.DBNAME, MODE_PRIVATE, null);
			mydb.execSQL("DELETE FROM TEMP_SALES_RETURN_BILL");
			mydb.close();
            Toast.makeText(getApplicationContext(), "Invoice Updated!", Toast.LENGTH_LONG).show();
			Constants.party = "";
            Constants.oldInvNo = "";
			try {
				mydb = openOrCreateDatabase(constants.DBNAME, MODE_PRIVATE, null);
				// Stock is written only after the bill rows are saved, using the values computed
				// in the second pass.
				for (i = 0; i < data.size(); i++) {
					mydb.execSQL("UPDATE PRODUCTS set stock = ? WHERE itemname = ? ",
							new Object[]{data.get(i).getStock(), data.get(i).getItemName()});
				}
				mydb.close();
			} catch (SQLException e) {
				Toast.makeText(getApplicationContext(), e.getMessage().toString(), Toast.LENGTH_LONG).show();
			}
			finish();

		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), e.getMessage().toString(), Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * Saves the temporary lines as a new return under invNo, updates stock, clears the temporary
	 * table and starts the upload, whose callback drives the print prompt and navigation.
	 */
	public void insertBill() {
         	double tot = 0;
		data.clear();
		// Fills the print lines while the temporary table still has them.
		loadDataForPrinting();
		String date = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss").format(new Date());
		String billId = date + "#" + user;
		int i = 1;
		try {
			mydb = openOrCreateDatabase(constants.DBNAME, MODE_PRIVATE, null);
			Cursor c = mydb
					.rawQuery("SELECT itemname,price,qty,unit,tax,itemcode FROM TEMP_SALES_RETURN_BILL", null);
			if (c.moveToFirst()) {
				do {
					String itemName = c.getString(0);
					String price = c.getString(1);
					String qty = c.getString(2);
					String unit = c.getString(3);
					String tax = c.getString(4);
					String itemcode = c.getString(5);
					Cursor cusEntry = mydb.rawQuery("SELECT stock FROM PRODUCTS WHERE itemname = ?",
							new String[]{String.valueOf(itemName)});
					// Stock for the saved line is the current PRODUCTS stock plus the returned
					// quantity; items missing from PRODUCTS are skipped entirely.
					if (cusEntry.moveToFirst()) {
						double stk = Double.parseDouble(cusEntry.getString(0));
						double dval = Double.parseDouble(qty);
						double newStock = stk + dval;
						data.add(new SaveBillDataModel(itemName, price, qty, unit, String.valueOf(newStock), tax,
                            itemcode));
					}
					cusEntry.close();
				} while (c.moveToNext());
			}
			c.close();
			mydb.close();
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), e.getMessage().toString(), Toast.LENGTH_LONG).show();
		}
		try {
			mydb = openOrCreateDatabase(constants.DBNAME, MODE_PRIVATE, null);
			String date1 = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
			String date2 = date1 + " 00:00:00";
			// Every line shares the same invoice number and timestamp-plus-user entry id, with
			// serial numbers 1, 2, 3 and so on.
			for (i = 0; i < data.size(); i++) {
				tot = tot + (Double.parseDouble(data.get(i).getPrice()) * Double.parseDouble(data.get(i).getQty()));
                String insert_query = "INSERT INTO SAVED_SALES_RETURN_BILL(itemname , price , qty , unit , party ," +
                    " godown , employee ,date1 , inv_no, serial_no, local_app_user_entry_id, bill_type, " +
                    "tax, itemcode ) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? ) ";
				mydb.execSQL(insert_query, new Object[]{data.get(i).getItemName(), data.get(i).getPrice(),
                    data.get(i).getQty(), data.get(i).getUnit(), Constants.party, godown, user, date2,
                    String.valueOf(invNo), String.valueOf(i + 1), billId, billType, data.get(i).getTax(),
                    data.get(i).getItemcode()});
			}

            // Generate Sr_Master_Details and not Master details
            generateSrMasterDetailsAndCollection(billId);
            // The header must be written while Constants.party still holds the party, because it
            // is cleared a few steps later.
            mydb.close();

            String partyNum = getPartyNumber(Constants.party);
			Log.d("TAG==>", "Number  : " + partyNum);

			// The temporary table is emptied before stock is written, so a stock failure leaves
			// the bill saved but the stock unchanged.
			mydb = openOrCreateDatabase(constants.DBNAME, MODE_PRIVATE, null);
			mydb.execSQL("DELETE FROM TEMP_SALES_RETURN_BILL");
			mydb.close();

			try {
				mydb = openOrCreateDatabase(constants.DBNAME, MODE_PRIVATE, null);
				for (i = 0; i < data.size(); i++) {
					mydb.execSQL("UPDATE PRODUCTS set stock = ? WHERE itemname = ? ",
							new Object[]{data.get(i).getStock(), data.get(i).getItemName()});
				}
				mydb.close();
			} catch (SQLException e) {
				Toast.makeText(getApplicationContext(), e.getMessage().toString(), Toast.LENGTH_LONG).show();
			}

			Toast.makeText(getApplicationContext(), "Sales Return Saved!", Toast.LENGTH_LONG).show();
            // billText reads partyForPrinting, so the party is copied there before Constants.party
            // is reset.
            Constants.partyForPrinting = Constants.party;
			Constants.party = "";
            // Call for Sales return upload to server
            SaveSalesReturnToServer.getInstance(getApplicationContext())
                    .uploadNewSalesReturnBillsToServer(callBack);

		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), e.getMessage().toString(), Toast.LENGTH_LONG).show();
		}
	}

    /**
     * Follows the same save sequence as insertBill but writes no SR_MASTER_DETAILS header and does
     * not clear data before filling it.
     */
    public void insertBillsda() {
        double tot = 0;
        loadDataForPrinting();
        String date = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss").format(new Date());
        String billId = date + "#" + user;
        int i = 1;
        try {
            mydb = openOrCreateDatabase(constants.DBNAME, MODE_PRIVATE, null);
            Cursor c = mydb
                    .rawQuery("SELECT itemname,price,qty,unit,tax,itemcode FROM TEMP_SALES_RETURN_BILL", null);
            if (c.moveToFirst()) {
                do {
                    String itemName = c.getString(0);
                    String price = c.getString(1);
                    String qty = c.getString(2);
                    String unit = c.getString(3);
                    String tax = c.getString(4);
                    String itemcode = c.getString(5);
                    Cursor cusEntry = mydb.rawQuery("SELECT stock FROM PRODUCTS WHERE itemname = ?",
                            new String[]{String.valueOf(itemName)});
                    if (cusEntry.moveToFirst()) {
                        double stk = Double.parseDouble(cusEntry.getString(0));
                        double dval = Double.parseDouble(qty);
                        double newStock = stk + dval;
                        data.add(new SaveBillDataModel(itemName, price, qty, unit, String.valueOf(newStock), tax,
                            itemcode));
                    }
                    cusEntry.close();
                } while (c.moveToNext());
            }
            c.close();
            mydb.close();
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), e.getMessage().toString(), Toast.LENGTH_LONG).show();
        }
        try {
            mydb = openOrCreateDatabase(constants.DBNAME, MODE_PRIVATE, null);
            String date1 = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            String date2 = date1 + " 00:00:00";
            for (i = 0; i < data.size(); i++) {
                tot = tot + (Double.parseDouble(data.get(i).getPrice()) * Double.parseDouble(data.get(i).getQty()));
                String insert_query = "INSERT INTO SAVED_SALES_RETURN_BILL(itemname , price , qty , unit , party ," +
                    " godown , employee ,date1 , inv_no, serial_no, local_app_user_entry_id, bill_type, tax, " +
                    "itemcode, qty_in_pack, unit_type, rate_type  ) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? ) ";
                mydb.execSQL(insert_query, new Object[]{data.get(i).getItemName(), data.get(i).getPrice(),
                    data.get(i).getQty(), data.get(i).getUnit(), Constants.party, godown, user, date2,
                    String.valueOf(invNo), String.valueOf(i + 1), billId, billType, data.get(i).getTax() + " "});
            }
            mydb.close();

            String partyNum = getPartyNumber(Constants.party);
            Log.d("TAG==>", "Number  : " + partyNum);

            mydb = openOrCreateDatabase(constants.DBNAME, MODE_PRIVATE, null);
            mydb.execSQL("DELETE FROM TEMP_SALES_RETURN_BILL");
            mydb.close();

            try {
                mydb = openOrCreateDatabase(constants.DBNAME, MODE_PRIVATE, null);
                for (i = 0; i < data.size(); i++) {
                    mydb.execSQL("UPDATE PRODUCTS set stock = ? WHERE itemname = ? ",
                            new Object[]{data.get(i).getStock(), data.get(i).getItemName()});
                }
                mydb.close();
            } catch (SQLException e) {
                Toast.makeText(getApplicationContext(), e.getMessage().toString(), Toast.LENGTH_LONG).show();
            }

            Toast.makeText(getApplicationContext(), "Sales Return Saved!", Toast.LENGTH_LONG).show();
            Constants.partyForPrinting = Constants.party;
            Constants.party = "";
            // Call for Sales return upload to server
            SaveSalesReturnToServer.getInstance(getApplicationContext())
                    .uploadNewSalesReturnBillsToServer(callBack);

        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), e.getMessage().toString(), Toast.LENGTH_LONG).show();
        }
    }
	/**
	 * Loads the user and godown from the first INFO row, then picks the next invoice number.
	 */
	void getUserDetailsAndInvNo() {
		try {
			mydb = openOrCreateDatabase(constants.DBNAME, MODE_PRIVATE, null);
			Cursor cusEntry = mydb.rawQuery("SELECT username,godown FROM INFO", null);
			if (cusEntry.moveToFirst()) {
				user = cusEntry.getString(0);
				godown = cusEntry.getString(1);

			}
			mydb.close();

		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), e.getMessage().toString(), Toast.LENGTH_LONG).show();
		}
		try {
			mydb = openOrCreateDatabase(constants.DBNAME, MODE_PRIVATE, null);
			// An aggregate without GROUP BY returns one row even on an empty table, so the first
			// branch is the one taken and invNo is one more than the value read from that row.
			Cursor c = mydb.rawQuery("SELECT max(inv_no) FROM SAVED_SALES_RETURN_BILL", null);
			if (c.moveToFirst()) {
				invNo = c.getInt(0) + 1;
			} else {
				invNo = 1;
			}
			mydb.close();

		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), e.getMessage().toString(), Toast.LENGTH_LONG).show();
			// If the lookup fails, numbering restarts at 1.
			invNo = 1;
		}
		// These shared values are what billText prints as the return number and date; a successful
		// upload later replaces newInvNo.
		Constants.newInvNo = String.valueOf(invNo);
		Constants.currentDate = new SimpleDateFormat("dd-MM-yyyy").format(new Date());
	}
	/**
	 * Replaces the title with a custom action bar view showing the current Constants.party, read
	 * once when the screen is created.
	 */
	public void actionBar() {
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		View view = LayoutInflater.from(this).inflate(R.layout.confirm_invoice_actionbar, null);
		TextView title=(TextView)view.findViewById(R.id.txtParty);
		title.setText(Constants.party);
		getSupportActionBar().setCustomView(view);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
       	}

	public void actionBar11() {
        
    }
    /**
     * Prints the saved return on the first paired Bluetooth printer over the serial port profile,
     * then goes back to a new return.
     */
    public void printData() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        try {
            // Takes whichever device the bonded set's iterator yields first, not a device chosen
            // by name; a missing adapter is handled the same way as having no paired devices.
            Set<BluetoothDevice> printers = adapter == null ? null : adapter.getBondedDevices();
            if (printers == null || printers.isEmpty()) {
                toast("No paired printer found!");
            } else {
                BluetoothSocket socket = printers.iterator().next()
                        .createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
                socket.connect();
                socket.getOutputStream().write(billText().getBytes());
                socket.getOutputStream().flush();
                socket.close();
                toast("Bill Printed!");
            }
        } catch (Exception e) {
            toast("Printing failed! " + e.getMessage());
        }
        // Navigation back to a new return happens whether or not printing succeeded.
        i = new Intent(ConfirmSalesReturnActivity.this, SalesReturnActivity.class);
        startActivity(i);
        finish();
    }

    /**
     * Builds the plain-text receipt from the shared print fields; it needs loadDataForPrinting to
     * have run for this bill.
     */
    private String billText() {
        StringBuilder bill = new StringBuilder("SALES RETURN\nParty : " + Constants.partyForPrinting
                + "\nReturn No : " + Constants.newInvNo + "\nDate : " + Constants.currentDate
                + "\n--------------------------------\nItem  Qty  Rate  Amount\n");
        double total = 0;
        double tax = 0;
        for (GSTPrintModel line : Constants.dataForPrinting) {
            // Line amount is price times quantity and tax is a percentage of it: price 12.5, qty
            // 4, tax 12 gives amount 50, tax 6, and with a tax bill a net of 56.
            double amount = line.getPrice() * line.getQty();
            total += amount;
            tax += amount * line.getTax() / 100;
            bill.append(line.getItemName()).append("  ").append(line.getQty()).append("  ")
                    .append(df.format(line.getPrice())).append("  ").append(df.format(amount)).append("\n");
        }
        bill.append("--------------------------------\nTotal : ").append(df.format(total)).append("\n");
        // The GST and net lines appear only when Constants.isTaxBill is set; otherwise only the
        // total is printed.
        if (Constants.isTaxBill) {
            bill.append("GST : ").append(df.format(tax)).append("\nNet : ").append(df.format(total + tax)).append("\n");
        }
        return bill.append("\n\n").toString();
    }
		
    /**
     * Returns the mobile number of the first PARTY row with this name, or an empty string when
     * there is no match or the query fails.
     */
    public String getPartyNumber(String partyName) {
    	String mobileNo = "";
		try {
			// Uses its own local handle, so a caller that still has mydb open can close that
			// handle afterwards.
			SQLiteDatabase db = openOrCreateDatabase(constants.DBNAME, MODE_PRIVATE, null);
			Cursor c = db.rawQuery("SELECT mobileno FROM PARTY " +
                "where name=? ", new String[]{String.valueOf(partyName)});
			if (c.moveToFirst()) {
				mobileNo = c.getString(0);
				
			}
			c.close();
			db.close();
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), e.getMessage().toString(), Toast.LENGTH_LONG).show();
		}
		return mobileNo;
    }

    /**
     * Builds a MASTER_DETAILS header and a COLLECTION row from data for the given entry id,
     * replacing any rows already stored under that id.
     */
    public void generateMasterDetailsAndCollectionOld(String entryId) {
        String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String currentDate = date + " 00:00:00";
        String PartyName = constants.party.toUpperCase();
        String BillType = billType;
        String Time;
        SimpleDateFormat df = new SimpleDateFormat("h:mm a");
        Time = df.format(new Date());
        String Del_date;
        SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Del_date = df1.format(new Date());
        double Total = 0;
        double NetTotal = 0;
        double totQty = 0;
        double totAMT = 0.0;
        String lori = user.toUpperCase();

        // Total and quantity are summed over the prepared lines, so data must already hold the
        // saved bill.
        for(int i = 0; i < data.size(); i++)
        {
            Total += toDouble(data.get(i).getPrice()) * toDouble(data.get(i).getQty());
            NetTotal += (toDouble(data.get(i).getPrice())
                * toDouble(data.get(i).getQty())) + (toDouble(data.get(i).getTax()));
            totQty += toDouble(data.get(i).getQty());
        }
        totAMT = Total;

        MasterDetailsModel mdm = new MasterDetailsModel();
        mdm.setBillDate(currentDate);
        mdm.setBillPartyName(PartyName);
        mdm.setBillTyp(BillType);
        mdm.setBillTime(Time);
        mdm.setDel_date(Del_date);
        mdm.setLorry(lori);
        mdm.setBillTotalField(String.valueOf(Total));
        mdm.setBillNetTotalField(String.valueOf(NetTotal));
        mdm.setTotItWiseQty1(String.valueOf(totQty));
        mdm.setTAmt(String.valueOf(totAMT));
        mdm.setLocal_app_user_entry_id(entryId);

        CollectionModel cm = new CollectionModel();
        cm.setDate1(currentDate);
        cm.setPartyName(PartyName);
        cm.setNetTotal(String.valueOf(NetTotal));
        cm.setLocal_app_user_entry_id(entryId);
        cm.setEmployee(lori);

        JSQL jsql = new JSQL(getApplicationContext());
        // The delete-then-insert pair keeps one row per entry id in each table when the same bill
        // is saved again.
        jsql.delete("MASTER_DETAILS",
            "local_app_user_entry_id = '" + entryId + "'");
        jsql.insert("MASTER_DETAILS", mdm);
        jsql.delete("COLLECTION",
            "local_app_user_entry_id = '" + entryId + "'");
        jsql.insert("COLLECTION", cm);
    }

    /**
     * Writes the return header: sums the prepared lines into a total and a net total, then
     * replaces the SR_MASTER_DETAILS row for this entry id, so an edited bill keeps a single
     * header.
     */
    public void generateSrMasterDetailsAndCollection(String entryId) {
        String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String currentDate = date + " 00:00:00";
        String PartyName = constants.party.toUpperCase();
        String BillType = billType;
        String Time;
        SimpleDateFormat timeFormat = new SimpleDateFormat("h:mm a");
        Time = timeFormat.format(new Date());
        String Del_date;
        SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Del_date = df1.format(new Date());
        double Total = 0;
        double NetTotal = 0;
        double totQty = 0;
        String lori = user.toUpperCase();

        for(int i = 0; i < data.size(); i++)
        {
            Total += toDouble(data.get(i).getPrice()) * toDouble(data.get(i).getQty());
            // With a tax bill each line adds its percentage tax: price 10, qty 3, tax 18 adds 30
            // to Total and 30 + 5.4 = 35.4 to NetTotal; without it both get 30.
            if (Constants.isTaxBill) {
                NetTotal += (toDouble(data.get(i).getPrice())
                        * toDouble(data.get(i).getQty())) + ((toDouble(data.get(i).getPrice())
                        * toDouble(data.get(i).getQty())) * toDouble(data.get(i).getTax()))/100;
            } else {
                NetTotal += (toDouble(data.get(i).getPrice())
                        * toDouble(data.get(i).getQty()));
            }

            totQty += toDouble(data.get(i).getQty());
        }

        SRMasterDetailsModel mdm = new SRMasterDetailsModel();
        mdm.setBillDate(currentDate);
        mdm.setBillPartyName(PartyName);
        mdm.setBillTyp(BillType);
        mdm.setEmployee(lori);
        mdm.setBillTotalField(df.format(Total));
        mdm.setBillNetTotalField(df.format(NetTotal));
        mdm.setLocal_app_user_entry_id(entryId);

        JSQL jsql = new JSQL(getApplicationContext());
        // The entry id is put straight into the where text, so it must match the stored
        // local_app_user_entry_id exactly.
        jsql.delete("SR_MASTER_DETAILS",
            "local_app_user_entry_id = '" + entryId + "'");
        jsql.insert("SR_MASTER_DETAILS", mdm);

    }

    /**
     * Parses a numeric string and falls back to 0 on any failure, including null, which makes
     * Double.parseDouble throw and is caught here; each failure also shows a toast.
     */
    private double toDouble(String s) {
        double val = 0.0;
        try {
            val = Double.parseDouble(s);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
            val = 0.0;
        }
        return val;
    }

    /**
     * Receives the upload result for a new return; the bill is already saved locally when any of
     * these run.
     */
    private final CallBack callBack = new CallBack() {
        @Override
        public void onSart() {
            loadingPbar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onSuccess(int type, Object object) {
            loadingPbar.setVisibility(View.GONE);
            // The object passed on success is taken as the server's invoice number and replaces
            // Constants.newInvNo, so the printout shows that number.
            Constants.newInvNo = (String) object;
            // The same builder is reused; each setter replaces the previous text and buttons, so
            // repeated successes do not stack handlers.
            builder1.setMessage("Do you want print the bill?");
            builder1.setCancelable(true);
            builder1.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                    // printData itself moves on to a new return after printing or failing.
                    printData();
                }
            });
            builder1.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                    Intent intent = new Intent(ConfirmSalesReturnActivity.this, SalesReturnActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
            AlertDialog alertDialog = builder1.create();
            alertDialog.show();
        }

        @Override
        public void onError(int type, Object object) {
            loadingPbar.setVisibility(View.GONE);
            i = new Intent(ConfirmSalesReturnActivity.this, SalesReturnActivity.class);
            startActivity(i);
            finish();
        }
    };
}
