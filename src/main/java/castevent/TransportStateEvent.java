/*
 * Carries a transport state string from the cast side to the video page.
 */
package castevent;

/**
 * Event handled by MultimediaVideoFragment.TransportStateEvent (per app.eventindex.SubscriberIndex).
 */
public class TransportStateEvent {
    public String state;

    public TransportStateEvent(String state) {
        this.state = state;
    }
}
