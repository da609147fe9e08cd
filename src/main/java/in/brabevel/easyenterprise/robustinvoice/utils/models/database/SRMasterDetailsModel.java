/*
 * Holds one record's values as string fields with getter and setter pairs that only read or
 * assign. Unlike MasterDetailsModel, its amount, discount and tax fields default to empty rather
 * than "0". Code that parses them must therefore handle an empty string.
 */
package in.brabevel.easyenterprise.robustinvoice.utils.models.database;

public class SRMasterDetailsModel {
    /**
     * Only godown has a non-empty default, "MAIN"; every other field starts empty, so a record
     * built without setters carries only that one value.
     */
    String RetNo = "", BillDate = "", BillPartyName = "", BillTotalField = "", BillDiscAmtField = "",
            BillDiscPercField = "", BillTaxField = "", BillPackageField = "", BillNetTotalField = "",
            BillTyp = "", TDiscAmt = "", TaxAmt = "", Employee = "", billno = "", godown = "MAIN",local_app_user_entry_id = "";

    /**
     * Fields have package access, so classes in this package can read or change them directly
     * without these methods.
     */
    public String getRetNo() {
        return RetNo;
    }

    public void setRetNo(String retNo) {
        RetNo = retNo;
    }

    public String getBillDate() {
        return BillDate;
    }

    public void setBillDate(String billDate) {
        BillDate = billDate;
    }

    public String getBillPartyName() {
        return BillPartyName;
    }

    public void setBillPartyName(String billPartyName) {
        BillPartyName = billPartyName;
    }

    public String getBillTotalField() {
        return BillTotalField;
    }

    public void setBillTotalField(String billTotalField) {
        BillTotalField = billTotalField;
    }

    public String getBillDiscAmtField() {
        return BillDiscAmtField;
    }

    public void setBillDiscAmtField(String billDiscAmtField) {
        BillDiscAmtField = billDiscAmtField;
    }

    public String getBillDiscPercField() {
        return BillDiscPercField;
    }

    public void setBillDiscPercField(String billDiscPercField) {
        BillDiscPercField = billDiscPercField;
    }

    public String getBillTaxField() {
        return BillTaxField;
    }

    public void setBillTaxField(String billTaxField) {
        BillTaxField = billTaxField;
    }

    public String getBillPackageField() {
        return BillPackageField;
    }

    public void setBillPackageField(String billPackageField) {
        BillPackageField = billPackageField;
    }

    public String getBillNetTotalField() {
        return BillNetTotalField;
    }

    public void setBillNetTotalField(String billNetTotalField) {
        BillNetTotalField = billNetTotalField;
    }

    public String getBillTyp() {
        return BillTyp;
    }

    public void setBillTyp(String billTyp) {
        BillTyp = billTyp;
    }

    public String getTDiscAmt() {
        return TDiscAmt;
    }

    public void setTDiscAmt(String tDiscAmt) {
        TDiscAmt = tDiscAmt;
    }

    public String getTaxAmt() {
        return TaxAmt;
    }

    public void setTaxAmt(String taxAmt) {
        TaxAmt = taxAmt;
    }

    /**
     * Employee is stored exactly as given, with no check, so null is accepted and later returned
     * by the getter.
     */
    public String getEmployee() {
        return Employee;
    }

    public void setEmployee(String employee) {
        Employee = employee;
    }

    /**
     * billno is a separate field from RetNo; setting one leaves the other unchanged.
     */
    public String getBillno() {
        return billno;
    }

    public void setBillno(String billno) {
        this.billno = billno;
    }

    public String getGodown() {
        return godown;
    }

    public void setGodown(String godown) {
        this.godown = godown;
    }

    public String getLocal_app_user_entry_id() {
        return local_app_user_entry_id;
    }

    /**
     * The parameter shadows the field, so this is needed for the assignment to reach the field.
     */
    public void setLocal_app_user_entry_id(String local_app_user_entry_id) {
        this.local_app_user_entry_id = local_app_user_entry_id;
    }
}
