/*
 * Picks a HidLibrary backend and reports host platform details obtained from Utils_2.
 */
package LorlaRel;

import Enums.Libraries;
import Enums.OS;

import Utils.Utils_2;

public class DenkoviHIDFactory {

    public HidLibrary SelectLibrary() {
        // Windows with a version string containing 10 gets hid4java; every other OS or version
        // falls back to purejavahidapi_2.
        if (Utils_2.detectOS() == OS.Windows && Utils_2.detectOsVersion().contains("10")) {
            return new hid4java(); 
        } else {
            return new purejavahidapi_2();
        }
    }
    
     public HidLibrary SelectLibrary(Libraries in) {
        if (in == Libraries.hid4java) {
            return new hid4java(); 
        } else if (in == Libraries.purejavahidapi) {
            return new purejavahidapi_2();
        } else {
            return new hidapi();
        }
    }

    public String getOS() {
        return Utils_2.detectOS().toString();
    }

    public String getArch() {
        return Utils_2.detectArch().toString();
    }

    public String getOsVersion() {
        return Utils_2.detectOsVersion();
    }

}
