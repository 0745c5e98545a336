/*
 * Drives an MCP2200 USB bridge through the selected backend, using command packets whose first
 * byte is the opcode. Opening a device at once sends a read-all command and caches the decoded
 * reply in data. Direction and default-output changes edit one field of that cache and write the
 * whole configuration block back, so they need a successful open first. Output set/clear builds
 * its own packet from bit masks. EEPROM access sends an address and, for reads, decodes the
 * device's reply.
 */
package ElvoVo;

import Enums.Constants;
import Enums.Libraries;
import Enums.Status;

import Exception.ReadException;

import Interfaces.EEPROM;
import Interfaces.InputOutput;

public class MCP2200 extends Device implements InputOutput, EEPROM {

    //Constants   
    public final static short VENDOR_ID  = 0x4D8;
    public final static short PRODUCT_ID = 0xDF;
    //Commands 
    public final static short SET_CLEAR_OUT = 0x08; // set/clear IO pins
    public final static short CONFIGURE     = 0x10; // configure IO pins
    public final static short READ_EE       = 0x20; // read EEPROM
    public final static short WRITE_EE      = 0x40; // write EEPROM
    public final static short READ_ALL      = 0x80; // read all settings and IO
    
    /**
     * Filled by READ_ALL on each successful open; stays null if that read fails, which makes
     * configuration writes return HID_ERROR and ReadIO throw.
     */
    mcp2200_Packet data; //Actualni zapamcene low-level data o zariadeni (posledne read vstupy a nastavenie)

    public MCP2200() {
    }

    public MCP2200(Libraries lib) {
        super(lib);
    }

    public mcp2200_Packet getData() {
        return data;
    }

    public void setData(mcp2200_Packet data) {
        this.data = data;
    }

    @Override
    public Status openByID(int ID) {
        // The read-all runs after the backend open succeeds, and its failure does not change the
        // result: the open still reports HID_OK with data left null.
        if (library.openByID(VENDOR_ID, PRODUCT_ID, ID) == Status.HID_OK) {
            data = READ_ALL();

            return Status.HID_OK;
        } else {
            return Status.HID_ERROR;
        }
    }

    @Override
    public Status close() {
        return library.close();
    }

    @Override
    public Status openBySerialNumber(String serID) {

        if (library.openBySerialNumber(VENDOR_ID, PRODUCT_ID, serID) == Status.HID_OK) {
            data = READ_ALL();
            return Status.HID_OK;
        } else {
            return Status.HID_ERROR;
        }

    }

    @Override
    public String getSerialNumber() {
        return library.getSerialNumber();
    }

    @Override
    public short getVID() {
        return VENDOR_ID;
    }

    @Override
    public short getPID() {
        return PRODUCT_ID;
    }

    //DATA
    class mcp2200_Packet {

        /**
         * One instance either decodes a device reply or carries the values for one command; fields
         * never assigned stay zero.
         */
        public byte CommandOpcode;
        public byte eepAddr;
        public byte eepReadVal;
        public byte eepWriteVal;
        public byte ioBmap;
        public byte configAltPins;
        public byte ioDefaultValBmap;
        public byte configAllOptions;
        public byte baudH;
        public byte baudL;
        public byte ioPortValBmap;      //(INPUT)
        public byte setBmap;
        public byte clearBmap;

    }

    /**
     * Maps reply bytes by fixed position, so the array must hold at least 11 bytes; byte 2 goes to
     * eepWriteVal and byte 3 to eepReadVal, the one READ_EE returns. setBmap and clearBmap are not
     * filled.
     */
    mcp2200_Packet mapResponse(byte[] buf) {
        mcp2200_Packet response = new mcp2200_Packet();
        response.CommandOpcode = buf[0];
        response.eepAddr = buf[1];
        response.eepWriteVal = buf[2];
        response.eepReadVal = buf[3];
        response.ioBmap = buf[4];
        response.configAltPins = buf[5];
        response.ioDefaultValBmap = buf[6]; //(OUTPUT)
        response.configAllOptions = buf[7];
        response.baudH = buf[8];
        response.baudL = buf[9];
        response.ioPortValBmap = buf[10];   //(INPUT)
        return response;
    }

    /**
     * Sends opcode 0x20 with the address in byte 1, then returns byte 3 of the 16-byte reply; send
     * or read failures propagate to the caller.
     */
    private byte READ_EE(mcp2200_Packet in) throws Exception {
        library.sendUSBPacket(Constants.READ, new byte[]{(byte) READ_EE, in.eepAddr, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
        return mapResponse(library.readUSBPacket(16)).eepReadVal;

    }

    private Status WRITE_EE(mcp2200_Packet in) {
        try {
            // Only the opcode, address and value are sent, three bytes rather than a 16-byte
            // packet.
            library.sendUSBPacket(Constants.WRITE, new byte[]{(byte) WRITE_EE, in.eepAddr, in.eepWriteVal});
        } catch (Exception ex) {
            return Status.HID_ERROR;
        }
        return Status.HID_OK;
    }

    /**
     * Any failure in sending or reading turns into null rather than an exception.
     */
    private mcp2200_Packet READ_ALL() {
        try {
            library.sendUSBPacket(Constants.READ, new byte[]{(byte) READ_ALL, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
            return mapResponse(library.readUSBPacket(16));
        } catch (Exception ex) {
            return null;
        }

    }

    private Status SET_CLEAR_OUTPUTS(mcp2200_Packet in) {
        try {
            // Bytes 4 to 9 carry the packet's configuration block, and bytes 11 and 12 carry the
            // set and clear masks.
            library.sendUSBPacket(Constants.WRITE, new byte[]{(byte) SET_CLEAR_OUT, 0, 0, 0, in.ioBmap, in.configAltPins,
                in.ioDefaultValBmap, in.configAllOptions, in.baudH, in.baudL, 0, in.setBmap, in.clearBmap, 0, 0, 0});
        } catch (Exception ex) {
            return Status.HID_ERROR;
        }
        return Status.HID_OK;
    }

    private Status CONFIGURE(mcp2200_Packet in) {
        try {
            // Bytes 4 to 9 sit at the same offsets mapResponse reads them from, so a cached
            // read-all reply goes back unchanged except for the field just edited.
            library.sendUSBPacket(Constants.WRITE, new byte[]{(byte) CONFIGURE, 0, 0, 0, in.ioBmap, in.configAltPins, in.ioDefaultValBmap,
                in.configAllOptions, in.baudH, in.baudL, 0, 0, 0, 0, 0, 0});
        } catch (Exception ex) {
            return Status.HID_ERROR;
        }
        return Status.HID_OK;
    }

    @Override
    public Status WriteIODirections(byte state) {
        if (data != null) {
            // The shared cache is changed before sending, so it holds the new directions even if
            // the write fails.
            data.ioBmap = state;
            return CONFIGURE(data);
        } else {
            return Status.HID_ERROR;
        }
    }

    @Override
    public Status WriteEEByte(int address, byte state) {
        mcp2200_Packet packet = new MCP2200.mcp2200_Packet();
        // Only the low 8 bits of address are kept; e.g. 300 becomes 44.
        packet.eepAddr = (byte) address;
        packet.eepWriteVal = state;
        return WRITE_EE(packet);
    }

    @Override
    public byte ReadEEByte(int address) throws ReadException {
        mcp2200_Packet packet = new MCP2200.mcp2200_Packet();
        // The address is cut to 8 bits as in WriteEEByte; any failure is rethrown as
        // ReadException, and the original cause is lost.
        packet.eepAddr = (byte) address;
        try {
            return READ_EE(packet);
        } catch (Exception e) {throw new ReadException("Read error");}

    }

    @Override
    public Status WreiteDefaultOutputs(byte state) {
        try {
            // A null cache throws here and is caught as HID_ERROR; otherwise the cache is updated
            // before the write is tried.
            data.ioDefaultValBmap = state;
            return CONFIGURE(data);
        } catch (Exception e) {
            return Status.HID_ERROR;
        }
    }

    @Override
    public Status WreiteOutputs(byte state) {
        // Starts from a fresh packet, so configuration bytes 4 to 9 of the set/clear command are
        // sent as zero.
        mcp2200_Packet toSend = new MCP2200.mcp2200_Packet();
        toSend.setBmap = 0;
        toSend.clearBmap = 0;
        // Each of bits 0 to 7 of state goes into exactly one mask; e.g. state 0x05 gives setBmap
        // 0x05 and clearBmap 0xFA.
        for (int i = 0; i < 8; i++) {
            if (GetBit(state, i) == 1) {
                toSend.setBmap = (byte) SetBit(toSend.setBmap, i, 1);
            } else {
                toSend.clearBmap = (byte) SetBit(toSend.clearBmap, i, 1);
            }
        }
        return SET_CLEAR_OUTPUTS(toSend);
    }

    @Override
    public byte ReadIO() throws ReadException {
        // Answers from the cached default-output bitmap, captured at open or last changed by
        // WreiteDefaultOutputs, with no USB traffic.
        if (data != null) {
            return data.ioDefaultValBmap;
        } else {
            throw new ReadException("Read error");
        }
    }

}
