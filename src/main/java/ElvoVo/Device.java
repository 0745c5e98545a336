/*
 * Base class for a concrete HID device: the subclass supplies the vendor and product IDs and the
 * open and close protocol, while this class holds the HidLibrary backend that does the USB work.
 * The backend is chosen at construction, either from the detected OS or from an explicit Libraries
 * value. It then serves device listing, serial lookup and listener registration. Platform queries
 * go to the factory, and two bit helpers support bitmap handling in subclasses.
 */
package ElvoVo;

import Enums.Libraries;
import Enums.Status;

import LorlaRel.DenkoviHIDFactory;
import LorlaRel.HidLibrary;

import Utils.HidInfo;

import java.util.ArrayList;

public abstract class Device {

    HidLibrary library;
    ReadListener listener;
    /**
     * Initialized before either constructor body runs, which is what lets both call SelectLibrary
     * on it.
     */
    DenkoviHIDFactory factory = new DenkoviHIDFactory();

    public abstract Status openBySerialNumber(String serID);

    public abstract Status openByID(int ID);

    public abstract Status close();

    public abstract short getVID();

    public abstract short getPID();

    public ReadListener getListener() {
        return listener;
    }

    public void setListener(ReadListener listener) {
        this.listener = listener;
        // Forwarded to the backend, which is what fires the callback after reads; the copy kept
        // here is only returned by getListener.
        library.setListener(listener);
    }

    public ArrayList<HidInfo> ListAllDevices_HidInfo() {
        // Filters by the subclass's IDs and needs no open device.
        return library.list_Vendor_Product_HidInfo(getVID(), getPID());
    }

    public ArrayList<String> ListAllDevices_SerialNumber() {
        return library.list_Vendor_Product_String(getVID(), getPID());
    }

    public Device() {
        library = factory.SelectLibrary();
    }

    public Device(Libraries lib) {
        library = factory.SelectLibrary(lib);
    }

    public String getOS() {
        return factory.getOS();
    }

    public String getArch() {
        return factory.getArch();
    }

    public String getOsVersion() {
        return factory.getOsVersion();
    }

    public String getSerialNumber() {
        return library.getSerialNumber();
    }

    public String getVerion() {
        return "1.0";
    }

    public String getDate() {
        return "03.03.2019";
    }

    /**
     * Tests one bit with a long mask; e.g. for in 0x05, bitNo 2 gives 1 and bitNo 1 gives 0.
     */
    int GetBit(int in, int bitNo) {
        if ((in & (0x01L << bitNo)) != 0L) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Returns a copy of in with one bit forced: bitStat 1 sets it and any other value clears it;
     * e.g. SetBit(0x05, 1, 1) is 0x07 and SetBit(0x05, 0, 0) is 0x04.
     */
    int SetBit(int in, int bitNo, int bitStat) {
        int Result = in;
        if (bitStat == 1) {
            Result |= (0x01 << bitNo);
        } else {
            Result &= ~(0x01 << bitNo);
        }
        return Result;
    }
}
