/*
 * The jobs of MCP2200 on one backend, against the device stand-in with the bridges B1 and a2
 * attached (MCP2200_SERIALS, set by the build). The bridges keep their state for the whole run, so
 * each backend writes values of its own (offset k) that a value left by another cannot pass for.
 */
package ElvoVo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.junit.Assume.assumeTrue;

import Enums.Libraries;
import Enums.Status;

import Exception.ReadException;

import Utils.HidInfo;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Each subclass names one backend; a fresh MCP2200 is built for it before every test and closed
 * after, so every test starts with no bridge open.
 */
public abstract class BridgeJobsTest {

    static final String FIRST = "a2";
    static final String SECOND = "B1";

    MCP2200 mcp;
    /**
     * Ordinal of the backend, added to each value written; for example, ordinal 2 makes the
     * directions test write 0x72.
     */
    int k;

    abstract Libraries backend();

    /**
     * The serial that openByID(0) opens.
     */
    String serialAtIndexZero() {
        return FIRST;
    }

    @Before
    public void setUp() {
        mcp = new MCP2200(backend());
        k = backend().ordinal();
    }

    @After
    public void tearDown() {
        // Also runs after tests that never opened a bridge, so those tests rely on close
        // succeeding with none open.
        mcp.close();
    }

    /**
     * Opening leaves in getData() the reply to a READ_ALL, as opensBySerialOnlyAnAttachedOne
     * checks, so closing and opening again makes later assertions see what the bridge stored
     * rather than what was sent.
     */
    void reopen(String serial) {
        mcp.close();
        assertEquals(Status.HID_OK, mcp.openBySerialNumber(serial));
    }

    @Test
    public void listsTheBridgesSortedIgnoringCase() {
        // Case-insensitive order puts a2 before B1; a plain String sort would not, since 'B'
        // (0x42) sorts below 'a' (0x61).
        assertEquals(Arrays.asList(FIRST, SECOND), mcp.ListAllDevices_SerialNumber());
        HidInfo info = mcp.ListAllDevices_HidInfo().get(1);
        assertEquals(SECOND, info.getSreialNumber());
        assertEquals("Microchip Technology Inc.", info.getManufacturer());
        assertEquals("MCP2200 USB Serial Port Emulator", info.getProduct());
    }

    @Test
    public void opensBySerialOnlyAnAttachedOne() {
        // A serial that is not among the attached bridges gives HID_ERROR rather than an
        // exception.
        assertEquals(Status.HID_ERROR, mcp.openBySerialNumber("0001693325"));
        assertEquals(Status.HID_OK, mcp.openBySerialNumber(SECOND));
        assertEquals(SECOND, mcp.getSerialNumber());
        assertEquals((byte) MCP2200.READ_ALL, mcp.getData().CommandOpcode);
    }

    @Test
    public void opensByIndex() {
        assertEquals(Status.HID_OK, mcp.openByID(0));
        assertEquals(serialAtIndexZero(), mcp.getSerialNumber());
    }

    @Test
    public void indexPastTheListIsAnError() {
        // Index 2 is one past the two attached bridges.
        assertEquals(Status.HID_ERROR, mcp.openByID(2));
    }

    @Test
    public void closesAndOpensAgain() {
        assertEquals(Status.HID_OK, mcp.openBySerialNumber(FIRST));
        assertEquals(Status.HID_OK, mcp.close());
        assertEquals(Status.HID_OK, mcp.openBySerialNumber(FIRST));
        assertNotNull(mcp.getData());
    }

    @Test
    public void directionsReachTheDevice() {
        // Writing with no bridge open must return HID_ERROR, not throw.
        assertEquals(Status.HID_ERROR, mcp.WriteIODirections((byte) 0x70));
        mcp.openBySerialNumber(FIRST);
        assertEquals(Status.HID_OK, mcp.WriteIODirections((byte) (0x70 + k)));
        reopen(FIRST);
        assertEquals(0x70 + k, mcp.getData().ioBmap);
    }

    @Test
    public void defaultOutputsReachTheDeviceAndReadIO() throws ReadException {
        try {
            mcp.ReadIO();
            fail("ReadIO with no open bridge");
        } catch (ReadException expected) {
        }
        mcp.openBySerialNumber(FIRST);
        assertEquals(Status.HID_OK, mcp.WreiteDefaultOutputs((byte) (0x30 + k)));
        // ReadIO must return the byte that was just written as default outputs.
        assertEquals(0x30 + k, mcp.ReadIO());
        reopen(FIRST);
        assertEquals(0x30 + k, mcp.getData().ioDefaultValBmap);
    }

    @Test
    public void outputPinsFollowTheBits() {
        mcp.openBySerialNumber(SECOND);
        // Clears every direction bit before the output writes.
        mcp.WriteIODirections((byte) 0);
        assertEquals(Status.HID_OK, mcp.WreiteOutputs((byte) (0x55 + k)));
        reopen(SECOND);
        assertEquals(0x55 + k, mcp.getData().ioPortValBmap);
        // This value takes no offset; the expectation below is cast because 0xAA as an int is 170,
        // while as a byte it is -86.
        mcp.WreiteOutputs((byte) 0xAA);
        reopen(SECOND);
        assertEquals((byte) 0xAA, mcp.getData().ioPortValBmap);
    }

    @Test
    public void eepromBytesReadBackPerAddress() throws ReadException {
        try {
            mcp.ReadEEByte(1);
            fail("ReadEEByte with no open bridge");
        } catch (ReadException expected) {
        }
        mcp.openBySerialNumber(FIRST);
        // The two addresses get different values, so a read that returned the other address's byte
        // would fail.
        assertEquals(Status.HID_OK, mcp.WriteEEByte(1, (byte) (0x11 + k)));
        assertEquals(Status.HID_OK, mcp.WriteEEByte(2, (byte) (0x22 + k)));
        assertEquals(0x11 + k, mcp.ReadEEByte(1));
        assertEquals(0x22 + k, mcp.ReadEEByte(2));
    }

    @Test
    public void listenerRunsOnARead() throws InterruptedException {
        // Skips, rather than fails, on the hidapi backend.
        assumeTrue("the codeminders backend calls no listener", backend() != Libraries.hidapi);
        CountDownLatch read = new CountDownLatch(1);
        mcp.setListener(read::countDown);
        mcp.openBySerialNumber(FIRST);
        // The latch reaches zero only if the listener ran within five seconds, so opening alone
        // must cause a read that calls it.
        assertTrue(read.await(5, TimeUnit.SECONDS));
    }
}
