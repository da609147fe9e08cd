/*
 * Holds one row of an order or return list; in SalesReturnActivity each row is either a category
 * header or an item with its quantity, price, unit, stock, image and tax. Quantity, price, unit,
 * unit type and rate type can change through setters after construction; the other fields are
 * fixed.
 */
package in.brabevel.easyenterprise.robustinvoice.utils.models;

public class OrderListModel {
    /**
     * SalesReturnActivity sets "header" or "item"; on a header row, itemName holds the category
     * name and the other text fields are empty.
     */
    private String type;
    private String itemName;
    private String itemcode;
    /**
     * Whole numbers only; SalesReturnActivity truncates the stored quantity before passing it in.
     */
    private int qty;
    private String price;
    private String unit;
    private String unitType;
    private String rateType;
    private String stock;
    private String image;
    private String tax;

    public OrderListModel(String type, String itemName, String itemcode, int qty, String price, String unit, String unitType, String rateType, String stock, String image, String tax) {
        this.type = type;
        this.itemName = itemName;
        this.itemcode = itemcode;
        this.qty = qty;
        this.price = price;
        this.unit = unit;
        this.unitType = unitType;
        this.rateType = rateType;
        this.stock = stock;
        this.image = image;
        this.tax = tax;
    }

    public String getType() {
        return type;
    }

    public String getItemName() {
        return itemName;
    }

    public String getItemcode() {
        return itemcode;
    }

    public int getQty() {
        return qty;
    }

    public String getPrice() {
        return price;
    }

    public String getUnit() {
        return unit;
    }

    public String getUnitType() {
        return unitType;
    }

    public String getStock() {
        return stock;
    }

    public String getImage() {
        return image;
    }

    public String getTax() {
        return tax;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setUnitType(String unitType) {
        this.unitType = unitType;
    }

    public void setRateType(String rateType) {
        this.rateType = rateType;
    }
}
