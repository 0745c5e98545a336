/*
 * Adapts the native hidapi bindings to HidLibrary. The constructor loads the native library and
 * gets the HIDManager singleton, which every listing goes through. An open stores both the device
 * handle, used for writes and reads, and its HIDDeviceInfo, from which each info getter answers,
 * so an open must succeed before those calls. Outgoing packets gain a leading zero report ID byte,
 * and the read buffer is one byte longer than requested.
 */
package LorlaRel;

import Enums.Status;

import Utils.HidInfo;

import com.codeminders.hidapi.ClassPathLibraryLoader;
import com.codeminders.hidapi.HIDDevice;
import com.codeminders.hidapi.HIDDeviceInfo;
import com.codeminders.hidapi.HIDManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class hidapi extends HidLibrary {

    /**
     * Set by a successful open; send, read and close use this handle.
     */
    HIDDevice openedDevice = null;
    /**
     * Recorded with the handle at open; each info getter below answers from it.
     */
    HIDDeviceInfo openedDeviceInfo = null;
    HIDManager hidManager; 

    public hidapi() {
        try {
            // The native code must load before getInstance; a failure here is only printed and
            // leaves hidManager null, after which findAllDevices yields an empty array.
            ClassPathLibraryLoader.loadNativeHIDLibrary();
            hidManager = HIDManager.getInstance();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Returns matches in the manager's listing order, unsorted; any failure while listing is
     * swallowed and yields the matches found so far, possibly none, but never null.
     */
    private HIDDeviceInfo[] findAllDevices(int VID_ID, int PID_ID) {
        HIDDeviceInfo[] infos = null;
        List<HIDDeviceInfo> matches = new ArrayList<HIDDeviceInfo>();
        try {
            infos = hidManager.listDevices();
            for (HIDDeviceInfo info : infos) {
                if (info.getVendor_id() == VID_ID && info.getProduct_id() == PID_ID) {
                    matches.add(info);
                }
            }
        } catch (Exception e) {

        }
        return matches.toArray(new HIDDeviceInfo[matches.size()]);
    }

    /**
     * Shifts the payload one place right behind a zero report ID byte, e.g. {0x40, a, v} becomes
     * {0, 0x40, a, v}.
     */
    private byte[] preparePacket(byte[] in) {
        byte[] res = new byte[in.length+1];
        res[0] = 0;
        for (int i=0;i < in.length;i++)
        {
            res[i+1] = in[i];
        }
        return res;
    }

    @Override
    public void sendUSBPacket(int Read_Write, byte[] in) throws Exception {
        // The outcome depends only on whether write throws; before any open the handle is null and
        // this throws.
        openedDevice.write(preparePacket(in));
    }

    @Override
    public Status openBySerialNumber(int VID_ID, int PID_ID, String serID) {
        HIDDeviceInfo[] infos = findAllDevices(VID_ID, PID_ID);
        for (HIDDeviceInfo info : infos) {
            // The serial match is exact and case-sensitive; the first match is opened, and a
            // failed open ends the search without trying later matches.
            if (info.getSerial_number().equals(serID)) {
                try {
                    openedDevice = info.open();
                    openedDeviceInfo = info;
                    return Status.HID_OK;
                } catch (IOException ex) {
                    return Status.HID_ERROR;
                }
            }
        }
        return Status.HID_ERROR;
    }

    @Override
    public Status openByID(int VID_ID, int PID_ID, int ID) {
        // ID indexes the unsorted listing order here, so the same ID can pick a different device
        // than in hid4java; an out-of-range ID is caught and reported as HID_ERROR.
        HIDDeviceInfo[] infos = findAllDevices(VID_ID, PID_ID);
        try {
            openedDevice = infos[ID].open();
            openedDeviceInfo = infos[ID];
        } catch (Exception ex) {
            return Status.HID_ERROR;
        }
        return Status.HID_OK;
    }

    @Override
    public Status close() {
        try {
            // Only the device handle is closed, and hidManager stays usable for later opens; a
            // close before any open hits the null handle and returns HID_ERROR.
            openedDevice.close();
        } catch (Exception ex) {
            return Status.HID_ERROR;
        }
        return Status.HID_OK;
    }

    @Override
    public List list_Vendor_Product(int VID_ID, int PID_ID) { 
        
        // Copies findAllDevices into a list without sorting, keeping the order openByID indexes
        // by.
        HIDDeviceInfo[] infos = findAllDevices(VID_ID, PID_ID);
        ArrayList<HIDDeviceInfo> devs = new ArrayList<HIDDeviceInfo>();
        for (int i=0;i < infos.length;i++)
        {
            devs.add(infos[i]);
        }
        return devs;
       
    }

    @Override
    public ArrayList<HidInfo> list_Vendor_Product_HidInfo(int VID_ID, int PID_ID) {
        HIDDeviceInfo[] res = null;
        try {
           // Unlike the other listings, an IOException here yields null rather than an empty list.
           res =  hidManager.listDevices();
        } catch (IOException ex) {
            return null;
        }
        
        ArrayList<HidInfo> res2 = new ArrayList<HidInfo>();
        for (HIDDeviceInfo info : res) {
            if (info.getVendor_id() == VID_ID && info.getProduct_id() == PID_ID) {
                HidInfo hinfo = new HidInfo();
                hinfo.setSreialNumber(info.getSerial_number());
                hinfo.setManufacturer(info.getManufacturer_string());
                hinfo.setProduct(info.getProduct_string());
                res2.add(hinfo);
            }
        }
        // Sorted by serial, ignoring case, so positions here need not match openByID's unsorted
        // indexes.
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
        HIDDeviceInfo[] infos = null;
        ArrayList<String> devs = new ArrayList<String>();
        // Listing errors are swallowed, so a failure and no match both give an empty list.
        try {
            infos = hidManager.listDevices();
            for (HIDDeviceInfo info : infos) {
                if (info.getVendor_id() == VID_ID && info.getProduct_id() == PID_ID) {
                    devs.add(info.getSerial_number());
                }
            }
        } catch (Exception e) {

        }
        Collections.sort(devs, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return o1.compareToIgnoreCase(o2);
            }
        });
        return devs;
    }

    @Override
    public String getSerialNumber() {
        // Answers from the info captured at open time, so a call before any open throws
        // NullPointerException.
        return openedDeviceInfo.getSerial_number();
    }

    @Override
    public String getManufacturerString() {
        return openedDeviceInfo.getManufacturer_string();
    }

    @Override
    public String getProductString() {
        return openedDeviceInfo.getProduct_string();
    }

    @Override
    public int getReleaseNumber() {
        return openedDeviceInfo.getRelease_number();
    }

    @Override
    public String getPath() {
        return openedDeviceInfo.getPath();
    }

    @Override
    public int getUsagePage() {
        return openedDeviceInfo.getUsage_page();
    }

    @Override
    public String getLastErrorMessage() {
        // Always returns the fixed four-character text null, not a device error string.
        return "null";
    }

    @Override
    public byte[] readUSBPacket(int len) throws Exception {
        // The buffer has len+1 bytes, but success requires readTimeout to report exactly len
        // within 5000 ms; e.g. len 16 allocates 17 bytes and accepts only a count of 16. No
        // listener is notified here.
        byte[] data = new byte[len+1];
        int read = openedDevice.readTimeout(data, 5000);
        if (read == len) {
            return data;
        } else {
            throw new Exception();
        }
    }
}
