/*
 * Carries a single string in a public field that the constructor sets and receivers may reassign;
 * null is accepted.
 */
package dataevent;

/**
 * Event handled by DataDialogFragment.onDataEvent (per app.eventindex.SubscriberIndex).
 */
public class DataEvent {
    public String data;

    public DataEvent(String data) {
        this.data = data;
    }
}
