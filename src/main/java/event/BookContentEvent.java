/*
 * The constructor sets only success and status; item is a separate public field that stays null
 * unless the poster assigns it.
 */
package event;

import app.model.GroupItem;

/** The contents of a micro-library item were loaded (item set on success). */
public class BookContentEvent {
    public boolean success;
    public int status;

    public BookContentEvent(boolean success, int status) {
        this.success = success;
        this.status = status;
    }
    public GroupItem item;
}
