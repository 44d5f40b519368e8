/*
 * Carries only the message text, in a final field set once by the constructor.
 */
package courseevent;

/**
 * Asks the course card screen to show an error message as a toast.
 */
public class ShowErrToastEvent {
    public final String message;

    public ShowErrToastEvent(String message) {
        this.message = message;
    }
}
