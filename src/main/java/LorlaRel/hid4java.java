/*
 * Adapts the hid4java library to HidLibrary. It holds one shared HidServices instance and the
 * single device opened through it. Opening by serial or by index stores openedDevice, which each
 * later send, read and info getter dereferences, so an open must succeed first. Device listings
 * filter attached devices by vendor and product ID and sort them by serial number, ignoring case,
 * which makes index-based opening follow that order. Reads block for up to five seconds and notify
 * the registered listener on success.
 */
package LorlaRel;

import Enums.OS;
import Enums.Status;

import Utils.HidInfo;
import Utils.Utils_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.hid4java.HidDevice;
import org.hid4java.HidManager;
import org.hid4java.HidServices;

public class hid4java extends HidLibrary {

    /**
     * Device from the last successful open; null until then and replaced by each later open.
     */
    HidDevice openedDevice;
    /**
     * Obtained once per instance at construction; close shuts this whole service down.
     */
    HidServices hidServices = HidManager.getHidServices();

    @Override
    public void sendUSBPacket(int Read_Write, byte[] in) throws Exception {
        int res;
        // On Windows the shared reportID counter is used and advanced on every send, and the byte
        // cast wraps it, e.g. a counter of 257 is sent as 1. Other systems always send report ID
        // 0.
        if (Utils_2.detectOS() == OS.Windows) {
            res = openedDevice.write(in, in.length, (byte) reportID++);
        } else {
            res = openedDevice.write(in, in.length, (byte) 0);
        }
        // A successful write reports the payload plus the report ID byte, e.g. 17 for a 16-byte
        // packet; any other count triggers one retry with report ID 0, and a second mismatch
        // throws.
        if (res != in.length + 1) {
            res = openedDevice.write(in, in.length, (byte) 0);
        }
        if (res != in.length + 1) {
            throw new Exception();
        }
    }

    @Override
    public List list_Vendor_Product(int VID_ID, int PID_ID) {
        List<HidDevice> res = hidServices.getAttachedHidDevices();
        List<HidDevice> res2 = new ArrayList<HidDevice>();
        for (HidDevice info : res) {
            // Both IDs are narrowed to short before the comparison; values up to 0x7FFF, such as
            // 0x4D8 and 0xDF, pass the cast unchanged.
            if (info.getVendorId() == (short) VID_ID && info.getProductId() == (short) PID_ID) {
                res2.add(info);
            }
        }
        // Sorting by serial number fixes the order that openByID indexes into.
        Collections.sort(res2, new Comparator<HidDevice>() {
            @Override
            public int compare(HidDevice o1, HidDevice o2) {
                return o1.getSerialNumber().compareToIgnoreCase(o2.getSerialNumber());
            }
        });
        return res2;
    }

    @Override
    public Status close() {
        // Shuts down the whole HidServices instance, not only the opened device, and always
        // reports success.
        hidServices.shutdown();
        return Status.HID_OK;
    }

    @Override
    public Status openBySerialNumber(int VID_ID, int PID_ID, String serID) {
        openedDevice = hidServices.getHidDevice(VID_ID, PID_ID, serID);
        if (openedDevice == null) {
            return Status.HID_ERROR;
        } else {
            return Status.HID_OK;
        }
    }

    @Override
    public Status openByID(int VID_ID, int PID_ID, int ID) {
        // ID is a position in the serial-sorted list: with serials b1 and A2 attached, ID 0 picks
        // A2. An ID outside the list makes List.get throw rather than return HID_ERROR.
        List<HidDevice> list = this.list_Vendor_Product(VID_ID, PID_ID);
        openedDevice = hidServices.getHidDevice(VID_ID, PID_ID, list.get(ID).getSerialNumber());
        if (openedDevice == null) {
            return Status.HID_ERROR;
        } else {
            return Status.HID_OK;
        }
    }

    @Override
    public String getSerialNumber() {
        return openedDevice.getSerialNumber();
    }

    @Override
    public String getManufacturerString() {
        return openedDevice.getManufacturer();
    }

    @Override
    public String getProductString() {
        return openedDevice.getProduct();
    }

    @Override
    public int getReleaseNumber() {
        return openedDevice.getReleaseNumber();
    }

    @Override
    public String getPath() {
        return openedDevice.getPath();
    }

    @Override
    public int getUsagePage() {
        return openedDevice.getUsagePage();
    }

    @Override
    public String getLastErrorMessage() {
        return openedDevice.getLastErrorMessage();
    }

    @Override
    public byte[] readUSBPacket(int len) throws Exception {
        byte[] data = new byte[len];
        // Blocks for up to 5000 ms; any positive byte count is accepted as success.
        int res = openedDevice.read(data, 5000);
        if (res > 0) {
            // The listener runs on the reading thread before the data is returned, and it receives
            // no packet contents.
            if(listener != null)
                 listener.ReadMethod();
            return data;
        } else {
            throw new Exception();
        }
    }

    @Override
    public ArrayList<HidInfo> list_Vendor_Product_HidInfo(int VID_ID, int PID_ID) {
        // Builds a detached HidInfo per matching device, so callers can list devices without
        // opening any; sorted the same way as list_Vendor_Product.
        List<HidDevice> res = hidServices.getAttachedHidDevices();
        ArrayList<HidInfo> res2 = new ArrayList<HidInfo>();
        for (HidDevice info : res) {
            if (info.getVendorId() == (short) VID_ID && info.getProductId() == (short) PID_ID) {
                HidInfo hinfo = new HidInfo();
                hinfo.setSreialNumber(info.getSerialNumber());
                hinfo.setManufacturer(info.getManufacturer());
                hinfo.setProduct(info.getProduct());
                res2.add(hinfo);
            }
        }
        Collections.sort(res2, new Comparator<HidInfo>() {
            @Override
            public int compare(HidInfo o1, HidInfo o2) {
                return o1.getSreialNumber().compareToIgnoreCase(o2.getSreialNumber());
            }
        });
        return res2;
    }

    @Override
    public ArrayList<String> list_Vendor_Product_String(int VID_ID, int PID_ID) {
        // Returns only serial numbers, sorted case-insensitively in the order openByID indexes by,
        // so a position here can be passed as ID.
        List<HidDevice> res = hidServices.getAttachedHidDevices();
        ArrayList<String> res2 = new ArrayList<String>();
        for (HidDevice info : res) {
            if (info.getVendorId() == (short) VID_ID && info.getProductId() == (short) PID_ID) {
                res2.add(info.getSerialNumber());
            }
        }
        Collections.sort(res2, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return o1.compareToIgnoreCase(o2);
            }
        });
        return res2;
    }
}
