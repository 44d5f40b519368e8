/*
 * Unchecked exception that carries only a message and no wrapped cause.
 */
package app.error;

public class PortalException extends RuntimeException {
    public PortalException(String msg) {
        super(msg);
    }
}
