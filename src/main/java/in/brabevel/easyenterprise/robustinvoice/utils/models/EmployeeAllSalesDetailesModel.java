/*
 * Holds one sale's summary as a Serializable value object: bill number, party, amount, delivery
 * date, entry id, GPS coordinates, phone and employee. Every value except salesStatus is a String
 * set through the constructor and then read or replaced by plain getters and setters. Constants
 * keeps one instance in a static field so screens can share it.
 */
package in.brabevel.easyenterprise.robustinvoice.utils.models;

import java.io.Serializable;

public class EmployeeAllSalesDetailesModel implements Serializable {

    /**
     * An explicit serialVersionUID keeps previously serialized instances readable after
     * recompiling, as long as the fields stay compatible.
     */
    private static final long serialVersionUID = -5435670920302756945L;
    /**
     * The "" defaults apply only until the constructor runs. It overwrites them with its
     * arguments, so a null argument leaves the field null.
     */
    private String BillNo = "";
    private String PartyName = "";
    private String TAmt = "";
    private String del_date = "";
    private String local_app_user_entry_id = "";
    private String latitude = "";
    private String longitude = "";
    /**
     * salesStatus is not a constructor parameter, so every new instance starts false until
     * setSalesStatus is called.
     */
    private boolean salesStatus = false;
    private String phoneNo = "";
    private String employeeName = "";

    /**
     * The parameter order matches the field order except that phoneNo and employeeName come after
     * the coordinates. Since all nine are Strings, passing them in the wrong positions still
     * compiles.
     */
    public EmployeeAllSalesDetailesModel(String BillNo, String PartyName, String TAmt, String del_date, String local_app_user_entry_id
    , String latitude,String longitude,String phoneNo,String employeeName) {
        this.BillNo = BillNo;
        this.PartyName = PartyName;
        this.TAmt = TAmt;
        this.del_date = del_date;
        this.local_app_user_entry_id = local_app_user_entry_id;
        this.latitude = latitude;
        this.longitude = longitude;
        this.phoneNo = phoneNo;
        this.employeeName = employeeName;
    }

    public String getBillNo() {
        return BillNo;
    }

    public void setBillNo(String billNo) {
        BillNo = billNo;
    }

    public String getPartyName() {
        return PartyName;
    }

    public void setPartyName(String partyName) {
        PartyName = partyName;
    }



    public String getTAmt() {
        return TAmt;
    }

    public void setTAmt(String TAmt) {
        this.TAmt = TAmt;
    }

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

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public boolean isSalesStatus() {
        return salesStatus;
    }

    public void setSalesStatus(boolean salesStatus) {
        this.salesStatus = salesStatus;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }

    /**
     * Lists every field for logging, with the String values quoted and salesStatus unquoted.
     */
    @Override
    public String toString() {
        return "EmployeeAllSalesDetailesModel{" +
                "BillNo='" + BillNo + '\'' +
                ", PartyName='" + PartyName + '\'' +
                ", TAmt='" + TAmt + '\'' +
                ", del_date='" + del_date + '\'' +
                ", local_app_user_entry_id='" + local_app_user_entry_id + '\'' +
                ", latitude='" + latitude + '\'' +
                ", longitude='" + longitude + '\'' +
                ", salesStatus=" + salesStatus +
                ", phoneNo='" + phoneNo + '\'' +
                ", employeeName='" + employeeName + '\'' +
                '}';
    }

    /**
     * Static accessor for the serialization id; it returns the same constant for every instance.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
