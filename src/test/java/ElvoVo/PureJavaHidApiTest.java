/*
 * Runs every BridgeJobsTest job on the purejavahidapi backend, without overrides.
 */
package ElvoVo;

import Enums.Libraries;

public class PureJavaHidApiTest extends BridgeJobsTest {

    @Override
    Libraries backend() {
        return Libraries.purejavahidapi;
    }
}
