/*
 * Wraps a single boolean so it can be posted as an event. The flag travels in value.
 */
package appevent;

/**
 * Event handled by BookRecommendFragment.Loading (per app.eventindex.SubscriberIndex).
 */
public class BooleanField {
    public boolean value;

    public BooleanField(boolean value) {
        this.value = value;
    }
}
