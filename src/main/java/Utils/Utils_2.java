/*
 * Reads JVM system properties to report the OS version, the data model width and the operating
 * system; on Linux it also scans /etc/os-release to tell Raspbian apart.
 */
package Utils;

import Enums.CPU_Arch;
import Enums.OS;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class Utils_2 {
    
    public static String detectOsVersion() {
        
        String result = System.getProperty("os.version");
        return result;
        
    }
        
    /**
     * Returns null when the data model is neither "32" nor "64".
     */
    public static CPU_Arch detectArch() {

        CPU_Arch result = null;

        if(System.getProperty("sun.arch.data.model").equals("32"))
            result = CPU_Arch.arch_32;

        if(System.getProperty("sun.arch.data.model").equals("64"))
            result = CPU_Arch.arch_64;
        
        return result;
    }
    
    /**
     * Checks run in order and a later match overwrites an earlier one, e.g. "SunOS" only hits the
     * sunos check and yields SunOS; a name matching nothing returns null.
     */
    public static OS detectOS() {

        OS result = null;

        String os = System.getProperty("os.name").toLowerCase();

        if (os.indexOf("windows") >=0 )
            result = OS.Windows;

        if (os.indexOf("linux") >=0 )
            result = OS.Linux;

        if (os.indexOf("hp-ux") >=0 )
            result = OS.HpUnix;  
        
        if (os.indexOf("hpux") >=0 )
            result = OS.HpUnix;  

        if (os.indexOf("solaris") >=0 )
            result = OS.Solaris;

        if (os.indexOf("sunos") >=0 )
            result = OS.SunOS;

        // Only a Linux result is refined further.
        if (result == OS.Linux) {
        
        // a Raspbian name entry in os-release marks a Raspberry Pi
        File file = new File("/etc", "os-release");
            try (FileInputStream fis = new FileInputStream(file); BufferedReader br = new BufferedReader(new InputStreamReader(fis))) {
                String string;
                while ((string = br.readLine()) != null) {
                    // Both words must be on the same line, e.g. a line like PRETTY_NAME="Raspbian
                    // GNU/Linux" qualifies.
                    if (string.toLowerCase().contains("raspbian") && string.toLowerCase().contains("name")) {
                        result = OS.PiUnix;
                        break;
                    }
                }
            } catch (Exception e) {
                // A missing or unreadable file turns the Linux result into UnknownOS, not Linux.
                result = OS.UnknownOS;
            }
        
        }
        
        return result;
    }
    
}
