/*
 * Event with two final counts, done and total. For example, 3 of 12 is a quarter, and a total of 0
 * must be checked before dividing.
 */
package loadingevent;

/**
 * Event handled by ViewerLoadingActivity.updateProgress (per app.eventindex.SubscriberIndex): the
 * files of the book being opened that are on the device so far, of its total.
 */
public class UpdateProgressEvent {
    public final int progress;
    public final int total;

    public UpdateProgressEvent(int progress, int total) {
        this.progress = progress;
        this.total = total;
    }
}
