/*
 * Wraps a single string, info, so it can be posted as one event.
 */
package appevent;

/**
 * Event handled by BookRecommendFragment.bookRecommednInfoEvent (per app.eventindex.SubscriberIndex).
 */
public class BookRecommendInfoEvent {
    public String info;

    public BookRecommendInfoEvent(String info) {
        this.info = info;
    }
}
