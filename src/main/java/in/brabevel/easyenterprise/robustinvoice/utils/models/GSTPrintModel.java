/*
 * Holds one item line for GST printing: name and code as text, with price, quantity and tax as
 * doubles so they can be used in arithmetic without parsing. All values are fixed at construction.
 */
package in.brabevel.easyenterprise.robustinvoice.utils.models;

public class GSTPrintModel {
    private String itemName;
    private String itemCode;
    private double price;
    private double qty;
    private double tax;

    public GSTPrintModel(String itemName, String itemCode, double price, double qty, double tax) {
        this.itemName = itemName;
        this.itemCode = itemCode;
        this.price = price;
        this.qty = qty;
        this.tax = tax;
    }

    public String getItemName() {
        return itemName;
    }

    public double getPrice() {
        return price;
    }

    public double getQty() {
        return qty;
    }

    public double getTax() {
        return tax;
    }
}
