/*
 * Holds one line of an invoice awaiting confirmation: item name, price, quantity, total, image and
 * tax. All are kept as the strings passed to the constructor, with no parsing or checks, and read
 * back through getters.
 */
package in.brabevel.easyenterprise.robustinvoice.utils.models;

public class ConfirmInvoiceModel {
    private String itemName;
    private String price;
    private String qty;
    private String total;
    private String image;
    private String tax;

    public ConfirmInvoiceModel(String itemName, String price, String qty, String total, String image, String tax) {
        this.itemName = itemName;
        this.price = price;
        this.qty = qty;
        this.total = total;
        this.image = image;
        this.tax = tax;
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

    public String getTotal() {
        return total;
    }

    public String getImage() {
        return image;
    }
}
