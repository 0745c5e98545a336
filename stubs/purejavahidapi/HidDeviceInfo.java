/*
 * Stand-in for the purejavahidapi package, which no registry serves: the listing entry of one
 * attached device, copied from the hid4java device that PureJavaHidApi enumerated.
 */
package purejavahidapi;

public class HidDeviceInfo {

    private final short vendorId;
    private final short productId;
    private final String serialNumber;
    private final String manufacturer;
    private final String product;
    private final short releaseNumber;
    private final String path;
    private final short usagePage;

    HidDeviceInfo(org.hid4java.HidDevice device) {
        vendorId = (short) device.getVendorId();
        productId = (short) device.getProductId();
        serialNumber = device.getSerialNumber();
        manufacturer = device.getManufacturer();
        product = device.getProduct();
        releaseNumber = (short) device.getReleaseNumber();
        path = device.getPath();
        usagePage = (short) device.getUsagePage();
    }

    public short getVendorId() {
        return vendorId;
    }

    public short getProductId() {
        return productId;
    }

    public String getSerialNumberString() {
        return serialNumber;
    }

    public String getManufacturerString() {
        return manufacturer;
    }

    public String getProductString() {
        return product;
    }

    public short getReleaseNumber() {
        return releaseNumber;
    }

    public String getPath() {
        return path;
    }

    public short getUsagePage() {
        return usagePage;
    }
}
