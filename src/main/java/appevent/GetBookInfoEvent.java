/*
 * Pairs a fetched book detail with the course card it was fetched for. Subscribers can then match
 * each answer to the card that asked for it; a null detail means the fetch failed.
 */
package appevent;

import app.bookmeta.BookDetail;
import courseevent.CourseCardInfo;

/**
 * Carries the book detail fetched for a course card (null when the fetch failed), with the card it
 * was fetched for. Handled by CourseContentFragment/CourseSelectFragment.onGetBookInfo and
 * MicroLibActivity.getBookInfoEvent (per app.eventindex.SubscriberIndex).
 */
public class GetBookInfoEvent {
    public BookDetail detail;
    public CourseCardInfo cardInfo;

    public GetBookInfoEvent(BookDetail detail, CourseCardInfo cardInfo) {
        this.detail = detail;
        this.cardInfo = cardInfo;
    }
}
