package Utils;

/**
 * Plain holder for the serial, product and manufacturer of one listed device.
 */
public class HidInfo {
    
    /**
     * Filled from enumeration and used as the sort key for HidInfo lists.
     */
    String SreialNumber;
    String Product;
    String Manufacturer;

    public String getSreialNumber() {
        return SreialNumber;
    }

    public void setSreialNumber(String SreialNumber) {
        this.SreialNumber = SreialNumber;
    }

    public String getProduct() {
        return Product;
    }

    public void setProduct(String Product) {
        this.Product = Product;
    }

    public String getManufacturer() {
        return Manufacturer;
    }

    public void setManufacturer(String Manufacturer) {
        this.Manufacturer = Manufacturer;
    }
    
    
}
