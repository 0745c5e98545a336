/*
 * Stand-in for the purejavahidapi package, which no registry serves: lists and opens HID devices
 * by handing the work on to hid4java's HidServices.
 */
package purejavahidapi;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.hid4java.HidManager;

public class PureJavaHidApi {

    public static List<HidDeviceInfo> enumerateDevices() {
        List<HidDeviceInfo> devices = new ArrayList<HidDeviceInfo>();
        for (org.hid4java.HidDevice device : HidManager.getHidServices().getAttachedHidDevices()) {
            devices.add(new HidDeviceInfo(device));
        }
        return devices;
    }

    public static HidDevice openDevice(String path) throws IOException {
        for (org.hid4java.HidDevice device : HidManager.getHidServices().getAttachedHidDevices()) {
            if (device.getPath().equals(path) && device.open()) {
                return new HidDevice(device);
            }
        }
        throw new IOException("Cannot open " + path);
    }

    /**
     * Reads already run on a thread of their own, so this opens as openDevice does.
     */
    public static HidDevice openDeviceNonBlocking(String path, int length) throws IOException {
        return openDevice(path);
    }
}
