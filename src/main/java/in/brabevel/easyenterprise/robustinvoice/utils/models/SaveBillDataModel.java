/*
 * Holds one bill line as seven strings: item name, price, quantity, unit, stock, tax and item
 * code. They are set once through the constructor and read back through getters. No field has a
 * setter, so a line keeps the values it was built with, and nothing here parses or checks them.
 */
package in.brabevel.easyenterprise.robustinvoice.utils.models;

public class SaveBillDataModel {
    private String itemName;
    private String price;
    private String qty;
    private String unit;
    private String stock;
    private String tax;
    private String itemcode;

    public SaveBillDataModel(String itemName, String price, String qty, String unit, String stock, String tax, String itemcode) {
        this.itemName = itemName;
        this.price = price;
        this.qty = qty;
        this.unit = unit;
        this.stock = stock;
        this.tax = tax;
        this.itemcode = itemcode;
    }

    public String getItemName() {
        return itemName;
    }

    public String getPrice() {
        return price;
    }

    public String getQty() {
        return qty;
    }

    public String getUnit() {
        return unit;
    }

    public String getStock() {
        return stock;
    }

    public String getTax() {
        return tax;
    }

    public String getItemcode() {
        return itemcode;
    }
}
