/*
 * Holds one line item of a selected sale: bill number, serial number, item name and code,
 * quantity, rate, total, tax amount, net value and entry id, all kept as Strings.
 * SelectedSalesDetailsListAdapter reads the item, rate, quantity and total to fill a row, and the
 * other values are only carried along.
 */
package in.brabevel.easyenterprise.robustinvoice.utils.models;

import java.io.Serializable;

public class SelectedSalesDetailsModel implements Serializable {

    /**
     * An explicit serialVersionUID keeps serialized instances readable after recompiling.
     */
    private static final long serialVersionUID = -5435670920302756945L;
    private String BillNo = "";
    private String SiNo = "";
    private String Item = "";
    private String ItemC = "";
    /**
     * Quantities and amounts are kept as text exactly as supplied. Nothing here parses or
     * validates them, so "2" and "2.00" stay distinct.
     */
    private String Qty = "" ;
    private String Rate = "" ;
    private String Total = "" ;
    private String TaxA = "" ;
    private String NetV = "" ;
    private String local_app_user_entry_id = "";

    /**
     * Takes ten String parameters in field order, so swapping two of them compiles silently. A
     * null argument replaces the "" default with null.
     */
    public SelectedSalesDetailsModel(String BillNo, String SiNo, String Item, String ItemC, String Qty, String Rate, String Total, String TaxA, String NetV, String local_app_user_entry_id) {
        this.BillNo = BillNo;
        this.SiNo = SiNo;
        this.Item = Item;
        this.ItemC = ItemC;
        this.Qty = Qty;
        this.Rate = Rate;
        this.Total = Total;
        this.TaxA = TaxA;
        this.NetV = NetV;
        this.local_app_user_entry_id = local_app_user_entry_id;
    }

    public String getBillNo() {
        return BillNo;
    }

    public void setBillNo(String billNo) {
        BillNo = billNo;
    }

    public String getSiNo() {
        return SiNo;
    }

    public void setSiNo(String siNo) {
        SiNo = siNo;
    }

    public String getItem() {
        return Item;
    }

    public void setItem(String item) {
        Item = item;
    }

    public String getItemC() {
        return ItemC;
    }

    public void setItemC(String itemC) {
        ItemC = itemC;
    }

    public String getQty() {
        return Qty;
    }

    public void setQty(String qty) {
        Qty = qty;
    }

    public String getRate() {
        return Rate;
    }

    public void setRate(String rate) {
        Rate = rate;
    }

    public String getTotal() {
        return Total;
    }

    public void setTotal(String total) {
        Total = total;
    }

    public String getTaxA() {
        return TaxA;
    }

    public void setTaxA(String taxA) {
        TaxA = taxA;
    }

    public String getNetV() {
        return NetV;
    }

    public void setNetV(String netV) {
        NetV = netV;
    }

    public String getLocal_app_user_entry_id() {
        return local_app_user_entry_id;
    }

    public void setLocal_app_user_entry_id(String local_app_user_entry_id) {
        this.local_app_user_entry_id = local_app_user_entry_id;
    }
}
