/*
 * Stand-in for the purejavahidapi package, which no registry serves: an opened device. Output
 * reports are written through hid4java, and a reader thread hands each input report read to the
 * listener until close stops it.
 */
package purejavahidapi;

import java.util.Arrays;

public class HidDevice {

    private final org.hid4java.HidDevice device;
    private final HidDeviceInfo info;
    private final Thread reader;
    private volatile InputReportListener listener;
    private volatile boolean open = true;

    HidDevice(org.hid4java.HidDevice device) {
        this.device = device;
        info = new HidDeviceInfo(device);
        reader = new Thread(this::readReports, "purejavahidapi reader");
        reader.setDaemon(true);
        reader.start();
    }

    private void readReports() {
        byte[] report = new byte[64];
        while (open) {
            int len = device.read(report, 100);
            InputReportListener current = listener;
            if (len > 0 && current != null) {
                current.onInputReport(this, (byte) 0, Arrays.copyOf(report, len), len);
            }
        }
    }

    /**
     * Returns the number of data bytes written, the report ID not counted, or -1.
     */
    public int setOutputReport(byte reportID, byte[] data, int length) {
        int written = device.write(data, length, reportID);
        return written > 0 ? written - 1 : -1;
    }

    public void setInputReportListener(InputReportListener listener) {
        this.listener = listener;
    }

    public void close() throws InterruptedException {
        open = false;
        reader.join();
        device.close();
    }

    public HidDeviceInfo getHidDeviceInfo() {
        return info;
    }
}
