package ElvoVo;

import static org.junit.Assume.assumeTrue;

import Enums.Libraries;

import org.junit.BeforeClass;

public class HidapiTest extends BridgeJobsTest {

    /**
     * The codeminders package ships natives for x86 and x86-64 Linux only.
     */
    @BeforeClass
    public static void x86Only() {
        assumeTrue(System.getProperty("os.arch").matches("amd64|x86(_64)?|i[3-6]86"));
    }

    @Override
    Libraries backend() {
        return Libraries.hidapi;
    }

    /**
     * This backend opens by index in the listing order of the device, not sorted.
     */
    @Override
    String serialAtIndexZero() {
        return SECOND;
    }
}
