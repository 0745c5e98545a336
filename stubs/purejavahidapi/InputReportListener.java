/*
 * Stand-in for the purejavahidapi package, which no registry serves: the callback that
 * LorlaRel.purejavahidapi_2 installs to receive each input report of an opened device.
 */
package purejavahidapi;

public interface InputReportListener {

    void onInputReport(HidDevice source, byte Id, byte[] data, int len);
}
