/*
 * Pairs the card with the server result; both fields are final, so a handler can read them but not
 * change them.
 */
package courseevent;

import carddata.CourseCardItem;

/**
 * The server answered a card's "remove favourite" request (ok false when it was not removed).
 */
public class DelCollectEvent {
    public final CourseCardItem item;
    public final boolean ok;

    public DelCollectEvent(CourseCardItem item, boolean ok) {
        this.item = item;
        this.ok = ok;
    }
}
