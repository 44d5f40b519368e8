/*
 * Carries one text value in a public, mutable field set by the constructor.
 */
package courseevent;

/**
 * Event handled by CourseClassroomRegFragment.onClassroomInfoGet (per app.eventindex.SubscriberIndex).
 */
public class ClassroomInfoEvent {
    public String info;

    public ClassroomInfoEvent(String info) {
        this.info = info;
    }
}
