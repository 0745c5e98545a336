package ElvoVo;

import Enums.Libraries;

import org.junit.Test;

public class Hid4javaTest extends BridgeJobsTest {

    @Override
    Libraries backend() {
        return Libraries.hid4java;
    }

    /**
     * hid4java's openByID indexes the list directly and throws, as its comment says.
     */
    @Test(expected = IndexOutOfBoundsException.class)
    @Override
    public void indexPastTheListIsAnError() {
        mcp.openByID(2);
    }
}
