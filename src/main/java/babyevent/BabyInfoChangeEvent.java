/*
 * Wraps the save result in a single public flag so it can be posted as an event.
 */
package babyevent;

/**
 * Tells whether saving the child's info succeeded.
 */
public class BabyInfoChangeEvent {
    public boolean success;

    public BabyInfoChangeEvent(boolean success) {
        this.success = success;
    }
}
