/*
 * Carries one position in a public, mutable field set by the constructor.
 */
package courseevent;

/**
 * Event handled by CourseSelectPageFragment.onFetchFirstViewPosition (per app.eventindex.SubscriberIndex).
 */
public class FirstViewPositionEvent {
    public int position;

    public FirstViewPositionEvent(int position) {
        this.position = position;
    }
}
