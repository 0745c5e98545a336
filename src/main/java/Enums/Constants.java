/*
 * Direction codes passed as the first argument of sendUSBPacket: 0 for read, 1 for write.
 */
package Enums;

public class Constants {
    public  final static int READ = 0;
    public  final static int WRITE = 1;
}
