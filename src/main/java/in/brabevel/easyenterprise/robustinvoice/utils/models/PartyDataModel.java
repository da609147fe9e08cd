/*
 * Holds one party as text: name, code, balance, mobile number, GST and CST numbers and two address
 * lines. Every value is fixed at construction and has its own getter. balance stays a string, so
 * callers must parse it before using it as a number.
 */
package in.brabevel.easyenterprise.robustinvoice.utils.models;

public class PartyDataModel {
    private String name;
    private String code;
    /**
     * Kept exactly as given; it is not parsed or checked here.
     */
    private String balance;
    private String mobileno;
    private String gstNo;
    private String cstNo;
    private String address1;
    private String address2;

    public PartyDataModel(String name, String code, String balance, String mobileno, String gstNo, String cstNo, String address1, String address2) {
        this.name = name;
        this.code = code;
        this.balance = balance;
        this.mobileno = mobileno;
        this.gstNo = gstNo;
        this.cstNo = cstNo;
        this.address1 = address1;
        this.address2 = address2;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getBalance() {
        return balance;
    }

    public String getMobileno() {
        return mobileno;
    }

    public String getGstNo() {
        return gstNo;
    }

    public String getCstNo() {
        return cstNo;
    }

    public String getAddress1() {
        return address1;
    }

    public String getAddress2() {
        return address2;
    }
}
