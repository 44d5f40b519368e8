/*
 * Plain mutable holder filled in one go by a constructor whose seven parameters follow the field
 * order, assignmentId first and userId last. Int counts and long times sit side by side, so
 * swapped arguments of the same type still compile.
 */
package app.bookmeta;

/**
 * How often and when a user last acted on an assignment (row of assignment_action).
 */
public class AssignmentRecord {
    public int assignmentId;
    public int actionCount;
    public long actionTimeLast;
    public int actionTimeLastCount;
    public int actionPointLast;
    public long actionTime;
    public int userId;

    public AssignmentRecord(int assignmentId, int actionCount, long actionTimeLast, int actionTimeLastCount,
                            int actionPointLast, long actionTime, int userId) {
        this.assignmentId = assignmentId;
        this.actionCount = actionCount;
        this.actionTimeLast = actionTimeLast;
        this.actionTimeLastCount = actionTimeLastCount;
        this.actionPointLast = actionPointLast;
        this.actionTime = actionTime;
        this.userId = userId;
    }
}
