/*
 * Bundles the group's numeric id, identify string and display name, passed on to the activity
 * unchanged in public fields.
 */
package microlibevent;

/**
 * Open a group's item list (MicroLibActivity.openGroupDetail).
 */
public class OpenGroupDetailEvent {
    public int groupId;
    public String groupIdentify;
    public String groupName;

    public OpenGroupDetailEvent(int groupId, String groupIdentify, String groupName) {
        this.groupId = groupId;
        this.groupIdentify = groupIdentify;
        this.groupName = groupName;
    }
}
