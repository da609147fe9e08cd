/*
 * Holds one employee as given: id, name, designation, mobile and a selected flag. Only the flag
 * can change after construction, through setSelected; the text fields are kept as passed, without
 * checks.
 */
package in.brabevel.easyenterprise.robustinvoice.utils.models;

public class EmployeeDataModel {
    private String id;
    private String employeeName;
    private String designation;
    private String mobile;
    private boolean selected;

    public EmployeeDataModel(String id, String employeeName, String designation, String mobile, boolean selected) {
        this.id = id;
        this.employeeName = employeeName;
        this.designation = designation;
        this.mobile = mobile;
        this.selected = selected;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
