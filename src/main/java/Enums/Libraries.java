/*
 * Choices for DenkoviHIDFactory.SelectLibrary; each constant picks one HidLibrary backend.
 */
package Enums;

/**
 * Allowed values for HID library selection.
 * 
 */
public enum Libraries {
    purejavahidapi, hid4java, hidapi
}
