/*
 * Stand-in for the purejavahidapi package, which no registry serves: the listing entry of one
 * attached device, read from the hid4java device that PureJavaHidApi enumerated.
 */
package purejavahidapi;

public class HidDeviceInfo {

    private final org.hid4java.HidDevice device;

    HidDeviceInfo(org.hid4java.HidDevice device) {
        this.device = device;
    }

    public short getVendorId() {
        return (short) device.getVendorId();
    }

    public short getProductId() {
        return (short) device.getProductId();
    }

    public String getSerialNumberString() {
        return device.getSerialNumber();
    }

    public String getManufacturerString() {
        return device.getManufacturer();
    }

    public String getProductString() {
        return device.getProduct();
    }

    public short getReleaseNumber() {
        return (short) device.getReleaseNumber();
    }

    public String getPath() {
        return device.getPath();
    }

    public short getUsagePage() {
        return (short) device.getUsagePage();
    }
}
