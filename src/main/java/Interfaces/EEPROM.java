/*
 * Byte-wide EEPROM access by address.
 */
package Interfaces;

import Enums.Status;

import Exception.ReadException;

public interface EEPROM {
    
    public Status WriteEEByte(int address,byte value);
    /**
     * A failed read is signalled by ReadException rather than a Status.
     */
    public byte ReadEEByte(int address) throws ReadException;
    
}
