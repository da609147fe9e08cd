/*
 * Carries one record's values as plain strings, each read and written only through a matching
 * getter and setter that add no checks or conversion. Amount, NetTotal and BillForm are stored as
 * text, so any parsing or arithmetic falls to the caller.
 */
package in.brabevel.easyenterprise.robustinvoice.utils.models.database;

public class CollectionModel {
    String BillNo = "";
    String Date1 = "";
    String PartyName = "";
    /**
     * Amount starts at "0" but NetTotal starts empty, so code that parses both as numbers must
     * handle an empty NetTotal on its own.
     */
    String Amount = "0";
    String NetTotal = "";
    /**
     * These four defaults stay until a setter overwrites them, so a record that is never filled in
     * still carries them.
     */
    String TransactionType = "ToSales";
    String Typ = "CUSTOMER";
    String BillForm = "8";
    String godown = "MAIN";
    String local_app_user_entry_id = "";
    String Employee = "";


    /**
     * Fields have package access, so classes in this package can read or change them directly
     * without these methods.
     */
    public String getBillNo() {
        return BillNo;
    }

    public void setBillNo(String billNo) {
        BillNo = billNo;
    }

    public String getDate1() {
        return Date1;
    }

    public void setDate1(String date1) {
        Date1 = date1;
    }

    public String getPartyName() {
        return PartyName;
    }

    public void setPartyName(String partyName) {
        PartyName = partyName;
    }

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }

    public String getNetTotal() {
        return NetTotal;
    }

    public void setNetTotal(String netTotal) {
        NetTotal = netTotal;
    }

    public String getTransactionType() {
        return TransactionType;
    }

    public void setTransactionType(String transactionType) {
        TransactionType = transactionType;
    }

    public String getTyp() {
        return Typ;
    }

    public void setTyp(String typ) {
        Typ = typ;
    }

    public String getBillForm() {
        return BillForm;
    }

    public void setBillForm(String billForm) {
        BillForm = billForm;
    }

    public String getGodown() {
        return godown;
    }

    /**
     * The parameter shadows the field, so the assignment needs this; without it only the parameter
     * would change.
     */
    public void setGodown(String godown) {
        this.godown = godown;
    }

    public String getLocal_app_user_entry_id() {
        return local_app_user_entry_id;
    }

    public void setLocal_app_user_entry_id(String local_app_user_entry_id) {
        this.local_app_user_entry_id = local_app_user_entry_id;
    }

    public String getEmployee() {
        return Employee;
    }

    public void setEmployee(String employee) {
        Employee = employee;
    }
}
