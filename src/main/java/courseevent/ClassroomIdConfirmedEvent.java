/*
 * Holds a single public id field, set by the constructor and left mutable.
 */
package courseevent;

/**
 * Carries the classroom id the user confirmed for the open course.
 */
public class ClassroomIdConfirmedEvent {
    public int classroomId;

    public ClassroomIdConfirmedEvent(int classroomId) {
        this.classroomId = classroomId;
    }
}
