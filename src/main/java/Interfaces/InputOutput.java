/*
 * Access to an 8-bit I/O port: read pins, set directions, power-on defaults and outputs.
 */
package Interfaces;

import Enums.Status;

import Exception.ReadException;

public interface InputOutput {
    
    public byte ReadIO() throws ReadException;
    public Status WriteIODirections(byte directions);
    public Status WreiteDefaultOutputs(byte defaultOutputs);
    public Status WreiteOutputs(byte outputs);
    
}
