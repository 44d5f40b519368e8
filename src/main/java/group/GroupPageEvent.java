/*
 * The constructor sets only the outcome; group and pageTotal stay null and 0 unless the poster
 * assigns them.
 */
package group;

import app.model.GroupRecord;

/** A page of a library group was loaded: the group and the page count on success. */
public class GroupPageEvent {
    public boolean success;
    public int status;

    public GroupPageEvent(boolean success, int status) {
        this.success = success;
        this.status = status;
    }
    public GroupRecord group;
    public int pageTotal;
}
