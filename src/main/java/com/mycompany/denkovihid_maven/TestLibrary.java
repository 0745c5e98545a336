/*
 * Manual checks of the MCP2200 driver, one per HID backend; main runs only test2.
 */
package com.mycompany.denkovihid_maven;

import Enums.Libraries;

import Exception.ReadException;

import ElvoVo.MCP2200;

import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TestLibrary {
    
    /**
     * Opens the first device in the serial-sorted list through purejavahidapi and steps the
     * outputs through every byte value.
     */
    static void test1() {
        
        MCP2200 mcp = new MCP2200(Libraries.purejavahidapi);
        mcp.openByID(0);
                    
        int i = 0;
        while(i <= 255)
        {
            // Values 128 to 255 wrap to -128 to -1 in the cast, so all 256 output patterns are
            // sent.
            mcp.WreiteOutputs((byte)i);
            
            try {
                // Reading right after each write shows the resulting pin state.
                System.out.println(mcp.ReadIO());
            } catch (ReadException ex) {
                Logger.getLogger(TestLibrary.class.getName()).log(Level.SEVERE, null, ex);
            }
             i++;            
        }
        
        mcp.close();
        
        
    }
    
    /**
     * Uses the hidapi backend, opens a fixed serial, lists the serials found, then sets default
     * outputs and reads the port once.
     */
    static void test2()
    {
        MCP2200 mcp = new MCP2200(Libraries.hidapi);
        mcp.openBySerialNumber("0001693325"); 
        
        System.out.println("List=" + Arrays.toString(mcp.ListAllDevices_SerialNumber().toArray()));
        
        mcp.WreiteDefaultOutputs((byte)0x37);
        
                            
        try {
            System.out.println(mcp.ReadIO());
        } catch (ReadException ex) {
            Logger.getLogger(TestLibrary.class.getName()).log(Level.SEVERE, null, ex);
        }
             
        
        
        
        mcp.close();
        
    }
    
public static void main(String[] args) {
  
          test2();

}
    
}
