/*
 * Adapts the purejavahidapi library to the HidLibrary contract: it lists devices matching a vendor
 * and product id, opens one by serial or by its position in the serial-sorted list, and exchanges
 * reports with it. Opening installs an input-report listener that stores each incoming report in
 * buf, sets ifready and notifies any registered listener. sendUSBPacket clears ifready and, for
 * reads, spins until that callback runs, so readUSBPacket then returns the latest report. A device
 * must be opened first, since sending, reading and every property getter go through openedDevice.
 */
package LorlaRel;

import Enums.Constants;
import Enums.OS;
import Enums.Status;

import Utils.HidInfo;
import Utils.Utils_2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import purejavahidapi.HidDevice;
import purejavahidapi.HidDeviceInfo;
import purejavahidapi.InputReportListener;
import purejavahidapi.PureJavaHidApi;

public class purejavahidapi_2 extends HidLibrary {

    /**
     * Last input report handed over by the listener callback.
     */
    byte[] buf;
    HidDevice openedDevice;
    /**
     * Set on the listener's thread and cleared by sendUSBPacket, which polls it to detect a reply.
     */
    volatile boolean ifready;
    boolean havedevice;

    @Override
    public void sendUSBPacket(int Read_Write, byte[] in) throws Exception {
        
        // Cleared before the write so that only a report arriving after this send ends the wait
        // below.
        ifready = false;
        // Report id 0 is used; the return value is the number of bytes written, checked against
        // the buffer length; a failed or short write ends any wait at once.
        int res = openedDevice.setOutputReport((byte) 0, in, in.length);
        // Only Constants.READ waits for a reply; any other value returns right after the write.
        if (Read_Write == Constants.READ) {
            // wait until the input report listener has received the reply
            while (!ifready && res == in.length) 
                Thread.sleep(1);    
           
        }
        if (res != in.length) {
            throw new Exception();
        }
    }

    @Override
    public List list_Vendor_Product(int VID_ID, int PID_ID) {

        // The (short) casts let ids above 0x7FFF match the signed short values from the library,
        // e.g. 0xFFFF becomes -1.
        List<HidDeviceInfo> res = PureJavaHidApi.enumerateDevices();
        List<HidDeviceInfo> res2 = new ArrayList();
        
        for (HidDeviceInfo info : res)
            if ((info.getVendorId() == (short) VID_ID) && (info.getProductId() == (short) PID_ID) ) 
                res2.add(info);
           
        
        // Sorting by serial, ignoring case, gives a repeatable order, so an index passed to
        // openByID picks the same device across calls.
        Collections.sort(res2, new Comparator<HidDeviceInfo>() {
            public int compare(HidDeviceInfo o1, HidDeviceInfo o2) {
                return o1.getSerialNumberString().compareToIgnoreCase(o2.getSerialNumberString());
            }

        });

        return res2;
    }

    @Override
    public Status openBySerialNumber(int VID_ID, int PID_ID, String serID) {

        try {

            List<HidDeviceInfo> devList;
            devList = list_Vendor_Product(VID_ID, PID_ID);
            HidDeviceInfo devInfo = null;
            havedevice = false;

            for (HidDeviceInfo info : devList) {

                // Matching ignores case, like the sort used by the listing.
                if (info.getSerialNumberString().equalsIgnoreCase(serID)) {
                    devInfo = info;
                    havedevice=true;
                    break;
                }
            }

            if (devInfo == null || !havedevice) {
                return Status.HID_ERROR;
            } else {
                openDevice(devInfo);
            }

        } catch (Exception e) {
            // Any failure during lookup or opening is reported as HID_ERROR instead of being
            // thrown.
            return Status.HID_ERROR;
        }
        return Status.HID_OK;
    }

    private void openDevice(HidDeviceInfo devInfo) throws IOException {
        
        if(Utils_2.detectOS() == OS.Windows)
        {
           // Windows uses the non-blocking open variant; other systems use the plain open.
           openedDevice = PureJavaHidApi.openDeviceNonBlocking(devInfo.getPath(), 10);
        }
        else
        //Linux, MAC, Solaris
        {
           openedDevice = PureJavaHidApi.openDevice(devInfo.getPath()); 
        }
            
        // Every report received after opening replaces buf and triggers the registered listener,
        // if there is one.
        openedDevice.setInputReportListener(new InputReportListener() {
            @Override
            public void onInputReport(HidDevice source, byte Id, byte[] data, int len) {

                buf = data;
                ifready = true;
                if (listener != null) {
                    listener.ReadMethod();
                }

            }
        });
    }

    @Override
    public Status close() {

        try {
            openedDevice.close();
        } catch (Exception e) {
            return Status.HID_ERROR;
        }

        return Status.HID_OK;
    }

    @Override
    public Status openByID(int VID_ID, int PID_ID, int ID) {

        try {

            List<HidDeviceInfo> devList;
            devList = list_Vendor_Product(VID_ID, PID_ID);
            HidDeviceInfo devInfo = null;

            // An ID outside the list throws IndexOutOfBoundsException, which the catch turns into
            // HID_ERROR; ID 0 opens the device with the lowest serial.
            devInfo = devList.get(ID);

            if (devInfo == null) {
                return Status.HID_ERROR;
            } else {
                openDevice(devInfo);
            }

        } catch (Exception e) {
            return Status.HID_ERROR;
        }
        return Status.HID_OK;
    }

    @Override
    public String getSerialNumber() {
        // These getters read the info of the opened device and so need a successful open first.
        return openedDevice.getHidDeviceInfo().getSerialNumberString();

    }

    @Override
    public String getManufacturerString() {
        return openedDevice.getHidDeviceInfo().getManufacturerString();
    }

    @Override
    public String getProductString() {
        return openedDevice.getHidDeviceInfo().getProductString();
    }

    @Override
    public int getReleaseNumber() {
        return openedDevice.getHidDeviceInfo().getReleaseNumber();
    }

    @Override
    public String getPath() {
        return openedDevice.getHidDeviceInfo().getPath();
    }

    @Override
    public int getUsagePage() {
        return openedDevice.getHidDeviceInfo().getUsagePage();
    }

    @Override
    public String getLastErrorMessage() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public byte[] readUSBPacket(int len) throws Exception {
        // Returns the report captured by the listener; before any report has arrived this is null.
        return buf;
    }

    @Override
    public ArrayList<HidInfo> list_Vendor_Product_HidInfo(int VID_ID, int PID_ID) {
        
        // Uses the same filter and serial ordering as list_Vendor_Product, but copies serial,
        // manufacturer and product into HidInfo holders, so positions match across both listings.
        List<HidDeviceInfo> res = PureJavaHidApi.enumerateDevices();
        ArrayList<HidInfo> res2 = new ArrayList();
        
        for (HidDeviceInfo info : res)
            if ((info.getVendorId() == (short) VID_ID) && (info.getProductId() == (short) PID_ID) ){ 
                HidInfo hinfo = new HidInfo();
                hinfo.setSreialNumber(info.getSerialNumberString());
                hinfo.setManufacturer(info.getManufacturerString());
                hinfo.setProduct(info.getProductString());
                res2.add(hinfo); 
            }
        
        Collections.sort(res2, new Comparator<HidInfo>() {
            public int compare(HidInfo o1, HidInfo o2) {
                return o1.getSreialNumber().compareToIgnoreCase(o2.getSreialNumber());
            }});

        return res2;
        
    }

    @Override
    public ArrayList<String> list_Vendor_Product_String(int VID_ID, int PID_ID) {
        
         // Yields only the serials, sorted the same way, suitable for passing to
         // openBySerialNumber.
         List<HidDeviceInfo> res = PureJavaHidApi.enumerateDevices();
         ArrayList<String> res2 = new ArrayList();
        
        for (HidDeviceInfo info : res)
            if ((info.getVendorId() == (short) VID_ID) && (info.getProductId() == (short) PID_ID) ) 
                res2.add(info.getSerialNumberString());
        
        
        Collections.sort(res2,new Comparator<String>() {
            public int compare(String o1, String o2) {
                return o1.compareToIgnoreCase(o2);
            }});
        
        return res2;

    }

}
