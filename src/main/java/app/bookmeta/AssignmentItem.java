/*
 * Plain holder of one point award: user, points and assignment, set in the constructor but public
 * and mutable.
 */
package app.bookmeta;

/**
 * Points a user earned for an assignment (row of point_record).
 */
public class AssignmentItem {
    public int userId;
    public int point;
    public int assignmentId;

    public AssignmentItem(int userId, int point, int assignmentId) {
        this.userId = userId;
        this.point = point;
        this.assignmentId = assignmentId;
    }
}
