/*
 * Carries the position to select in one public, mutable field.
 */
package courseevent;

/**
 * Event handled by CourseCardFragment.onPageSelect (per app.eventindex.SubscriberIndex).
 */
public class PageSelectEvent {
    public int position;

    public PageSelectEvent(int position) {
        this.position = position;
    }
}
