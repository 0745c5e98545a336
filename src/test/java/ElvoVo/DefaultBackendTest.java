/*
 * Checks the no-argument MCP2200 constructor: on Linux it must choose the purejavahidapi_2
 * backend, and that backend must write default outputs and read them back through ReadIO. The
 * getters must report the platform, version and date, and the serial that index 0 opens, using the
 * bridges BridgeJobsTest names.
 */
package ElvoVo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import Enums.Status;

import Exception.ReadException;

import LorlaRel.purejavahidapi_2;

import org.junit.Test;

public class DefaultBackendTest {

    @Test
    public void linuxPicksPurejavahidapiAndItDrivesABridge() throws ReadException {
        MCP2200 mcp = new MCP2200();
        assertTrue(mcp.library instanceof purejavahidapi_2);
        assertEquals(Status.HID_OK, mcp.openBySerialNumber(BridgeJobsTest.SECOND));
        mcp.WreiteDefaultOutputs((byte) 0x37);
        assertEquals(0x37, mcp.ReadIO());
        mcp.close();
    }

    @Test
    public void reportsPlatformVersionAndOpenSerial() {
        MCP2200 mcp = new MCP2200();
        assertEquals("Linux", mcp.getOS());
        // getArch is expected to prefix arch_ to the JVM's data model, such as arch_64.
        assertEquals("arch_" + System.getProperty("sun.arch.data.model"), mcp.getArch());
        assertEquals(System.getProperty("os.version"), mcp.getOsVersion());
        assertEquals("1.0", mcp.getVerion());
        assertEquals("03.03.2019", mcp.getDate());
        mcp.openByID(0);
        assertEquals(BridgeJobsTest.FIRST, mcp.getSerialNumber());
        mcp.close();
    }
}
