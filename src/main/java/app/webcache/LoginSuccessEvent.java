/*
 * Wraps one public boolean flag set by the constructor.
 */
package app.webcache;

public class LoginSuccessEvent {
    public boolean success;

    public LoginSuccessEvent(boolean success) {
        this.success = success;
    }
}
