/*
 * Checked exception the device layer throws when a read fails, with or without a message.
 */
package Exception;

public class ReadException extends Exception {

    public ReadException(String message) {
        super(message);
    }
    
    public ReadException(){}
}
