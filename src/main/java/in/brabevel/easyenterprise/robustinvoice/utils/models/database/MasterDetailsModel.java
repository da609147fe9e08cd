/*
 * Holds one bill's values as a mutable set of string fields, declared in a single statement and
 * exposed through getter and setter pairs that only read or assign. Every total, rate, amount and
 * quantity is text, so the caller converts before calculating and formats back before storing.
 * Fields start with defaults of "0", "Cash", "MAIN" or empty. An object that was never fully
 * filled therefore still returns non-null values, unless a setter was given null.
 */
package in.brabevel.easyenterprise.robustinvoice.utils.models.database;

public class MasterDetailsModel {

    /**
     * The discount, tax, package, cess, order and DCNoTax fields default to "0". BillTotalField,
     * BillNetTotalField, TAmt, TotItWiseQty1, CashCardAmt, the date, time and location fields
     * default to empty, so a parser must treat empty and "0" differently across fields.
     */
    String BillDate = "", BillNo = "", BillPartyName = "", BillTotalField = "", BillDiscAmtField = "0",
            BillDiscPercField = "0", BillTaxField = "0", BillPackageField = "0",
            BillNetTotalField = "", BillTyp = "", BillTime = "", OrderNo = "0",
            TDiscAmt = "0", TaxAmt = "0", TItTaxAmt = "0", TAmt = "",
            Cess = "0", Lorry = "", DCNoTax = "0",
            TotDiscPercAmt = "0", CessP = "0", TotItWiseQty1 = "", CashP = "Cash", CashCard = "Cash", CashCardAmt = "", godown = "MAIN",
            del_date = "",local_app_user_entry_id = "", latitude= "", longitude= "";

    /**
     * Fields have package access, so other classes in this package can read or change them
     * directly, bypassing these methods.
     */
    public String getBillNo() {
        return BillNo;
    }

    public void setBillNo(String billNo) {
        BillNo = billNo;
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

    public String getBillTime() {
        return BillTime;
    }

    public void setBillTime(String billTime) {
        BillTime = billTime;
    }

    public String getOrderNo() {
        return OrderNo;
    }

    public void setOrderNo(String orderNo) {
        OrderNo = orderNo;
    }

    public String getTDiscAmt() {
        return TDiscAmt;
    }

    /**
     * Java names are case-sensitive, so the parameter tDiscAmt and the field TDiscAmt stay
     * distinct and no this qualifier is needed.
     */
    public void setTDiscAmt(String tDiscAmt) {
        TDiscAmt = tDiscAmt;
    }

    public String getTaxAmt() {
        return TaxAmt;
    }

    public void setTaxAmt(String taxAmt) {
        TaxAmt = taxAmt;
    }

    public String getTItTaxAmt() {
        return TItTaxAmt;
    }

    public void setTItTaxAmt(String tItTaxAmt) {
        TItTaxAmt = tItTaxAmt;
    }

    public String getTAmt() {
        return TAmt;
    }

    public void setTAmt(String tAmt) {
        TAmt = tAmt;
    }

    public String getCess() {
        return Cess;
    }

    public void setCess(String cess) {
        Cess = cess;
    }

    public String getLorry() {
        return Lorry;
    }

    public void setLorry(String lorry) {
        Lorry = lorry;
    }

    public String getDCNoTax() {
        return DCNoTax;
    }

    /**
     * The parameter dcNoTax differs from the field DCNoTax only in case, which is enough to keep
     * the assignment pointing at the field.
     */
    public void setDCNoTax(String dcNoTax) {
        DCNoTax = dcNoTax;
    }

    public String getTotDiscPercAmt() {
        return TotDiscPercAmt;
    }

    public void setTotDiscPercAmt(String totDiscPercAmt) {
        TotDiscPercAmt = totDiscPercAmt;
    }

    public String getCessP() {
        return CessP;
    }

    public void setCessP(String cessP) {
        CessP = cessP;
    }

    public String getTotItWiseQty1() {
        return TotItWiseQty1;
    }

    public void setTotItWiseQty1(String totItWiseQty1) {
        TotItWiseQty1 = totItWiseQty1;
    }

    public String getCashP() {
        return CashP;
    }

    /**
     * CashP and CashCard both default to "Cash" and are set independently; neither setter updates
     * the other or CashCardAmt.
     */
    public void setCashP(String cashP) {
        CashP = cashP;
    }

    public String getCashCard() {
        return CashCard;
    }

    public void setCashCard(String cashCard) {
        CashCard = cashCard;
    }

    /**
     * CashCardAmt starts empty, unlike TaxAmt and TDiscAmt, which start at "0", so parsing it
     * unset needs an empty-string check.
     */
    public String getCashCardAmt() {
        return CashCardAmt;
    }

    public void setCashCardAmt(String cashCardAmt) {
        CashCardAmt = cashCardAmt;
    }

    public String getGodown() {
        return godown;
    }

    public void setGodown(String godown) {
        this.godown = godown;
    }

    /**
     * del_date starts empty and is stored exactly as given; no date format is checked here.
     */
    public String getDel_date() {
        return del_date;
    }

    public void setDel_date(String del_date) {
        this.del_date = del_date;
    }

    public String getLocal_app_user_entry_id() {
        return local_app_user_entry_id;
    }

    public void setLocal_app_user_entry_id(String local_app_user_entry_id) {
        this.local_app_user_entry_id = local_app_user_entry_id;
    }

    /**
     * Latitude and longitude are strings defaulting to empty, so an unset position reads as an
     * empty string rather than as a number.
     */
    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    /**
     * The parameter shadows the field of the same name, so this is required for the assignment to
     * reach the field.
     */
    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
