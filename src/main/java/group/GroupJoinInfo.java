/*
 * A plain holder with public fields only; every value is 0 or null until assigned.
 */
package group;

/** A member's membership of a group: the reply status, whether joined, and the group. */
public class GroupJoinInfo {
    public int status;
    public int joinState;
    public int groupId;
    public int total;
    public String groupName;
    public String orgUserName;
    public int type;
}
