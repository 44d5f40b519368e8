/*
 * Pairs the card with the save result; both fields are final, so handlers cannot alter them.
 */
package courseevent;

import carddata.CourseCardItem;

/**
 * The server answered a card's "save favourite" request (ok false when it was not saved).
 */
public class SaveCollectEvent {
    public final CourseCardItem item;
    public final boolean ok;

    public SaveCollectEvent(CourseCardItem item, boolean ok) {
        this.item = item;
        this.ok = ok;
    }
}
