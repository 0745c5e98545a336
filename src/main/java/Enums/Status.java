/*
 * Two-state result returned by open, close and write operations in both the device and library
 * layers.
 */
package Enums;

/**
 * Allowed values for device Open return status HID_OK or HID_ERROR.
 * 
 */
public enum Status {
	HID_OK,HID_ERROR
}
