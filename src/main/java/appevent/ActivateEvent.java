/*
 * Carries the outcome of an activation to its subscriber: whether it succeeded, and a message to
 * show with it.
 */
package appevent;

/**
 * Event handled by QRActivateFragment.onActivateEvent (per app.eventindex.SubscriberIndex).
 */
public class ActivateEvent {
    public boolean success;
    public String message;

    public ActivateEvent(boolean success, String message) {
        this.success = success;
        this.message = message;
    }
}
