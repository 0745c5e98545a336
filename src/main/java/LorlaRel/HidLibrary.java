/*
 * Sets the contract each USB HID backend meets: listing devices by vendor and product ID, opening
 * one device by serial or by index, sending and reading raw packets, and reporting details of the
 * opened device. It also stores the read listener that Device registers.
 */
package LorlaRel;

import Enums.Status;

import ElvoVo.ReadListener;

import Utils.HidInfo;

import java.util.ArrayList;
import java.util.List;

public abstract class HidLibrary {
    ReadListener listener;
    
    /**
     * Read_Write carries Constants.READ or WRITE; in is the payload with no report ID byte, since
     * each shown backend adds its own.
     */
    abstract public void sendUSBPacket(int Read_Write, byte[] in) throws Exception;
    abstract public Status openBySerialNumber(int VID_ID, int PID_ID, String serID);
    abstract public Status openByID(int VID_ID, int PID_ID, int ID);
    abstract public Status close();
    abstract public List list_Vendor_Product(int VID_ID, int PID_ID);
    abstract public ArrayList<HidInfo> list_Vendor_Product_HidInfo(int VID_ID, int PID_ID);
    abstract public ArrayList<String> list_Vendor_Product_String(int VID_ID, int PID_ID);
    
    
    abstract public String getSerialNumber();
    abstract public String getManufacturerString();
    abstract public String getProductString();
    abstract public int getReleaseNumber();
    abstract public String getPath();
    abstract public int getUsagePage();
    abstract public String getLastErrorMessage();
    /**
     * Throws when the read fails or times out; the shown backends differ in how many bytes count
     * as success.
     */
    abstract public byte[] readUSBPacket(int len) throws Exception;
    
    /**
     * Source of report IDs for backends; hid4java on Windows increments it on every send.
     */
    int reportID = 0x00;
 
    
    public ReadListener getListener() {
        return listener;
    }

    public void setListener(ReadListener listener) {
        this.listener = listener;
    }
}
