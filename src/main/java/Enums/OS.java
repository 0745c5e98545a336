/*
 * Operating system kinds; the factory tests only for Windows when it picks a default backend.
 */
package Enums;

/**
 * Allowed values for OS specification.
 * 
 */
public enum OS {
    Windows, Linux, HpUnix, PiUnix, Solaris, SunOS, UnknownOS
}
