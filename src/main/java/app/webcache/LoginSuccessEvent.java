package app.webcache;

/**
 * Holds a single public flag, which stays mutable after construction.
 */
public class LoginSuccessEvent {
    public boolean enabled;

    public LoginSuccessEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
