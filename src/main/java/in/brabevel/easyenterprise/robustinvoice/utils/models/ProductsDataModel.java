/*
 * Holds one product as text: name, code, stock, a base rate and a second rate with their units,
 * category, image and tax. Every value is fixed at construction and has one getter. None is
 * parsed, so stock and rates stay strings until a caller converts them.
 */
package in.brabevel.easyenterprise.robustinvoice.utils.models;

public class ProductsDataModel {
    private String itemName;
    private String itemCode;
    private String stock;
    /**
     * The names match the PRODUCTS columns that SalesReturnActivity reads, such as base_rate and
     * base_unit.
     */
    private String base_rate;
    private String sec_rate;
    private String base_unit;
    private String sec_unit;
    private String category;
    private String image;
    private String tax;

    public ProductsDataModel(String itemName, String itemCode, String stock, String base_rate, String sec_rate, String base_unit, String sec_unit, String category, String image, String tax) {
        this.itemName = itemName;
        this.itemCode = itemCode;
        this.stock = stock;
        this.base_rate = base_rate;
        this.sec_rate = sec_rate;
        this.base_unit = base_unit;
        this.sec_unit = sec_unit;
        this.category = category;
        this.image = image;
        this.tax = tax;
    }

    public String getItemName() {
        return itemName;
    }

    public String getItemCode() {
        return itemCode;
    }

    public String getStock() {
        return stock;
    }

    public String getBase_rate() {
        return base_rate;
    }

    public String getSec_rate() {
        return sec_rate;
    }

    public String getBase_unit() {
        return base_unit;
    }

    public String getSec_unit() {
        return sec_unit;
    }

    public String getCategory() {
        return category;
    }

    public String getImage() {
        return image;
    }

    public String getTax() {
        return tax;
    }
}
