/*
 * Both fields are final; ok is a Boolean, so it can be null, and unboxing it directly would throw.
 */
package courseevent;

import carddata.CourseCardItem;

/**
 * A card's favourite was saved or removed on the server (ok false or null when that failed).
 */
public class CardChangedEvent {
    public final Boolean ok;
    public final CourseCardItem item;

    public CardChangedEvent(Boolean ok, CourseCardItem item) {
        this.ok = ok;
        this.item = item;
    }
}
