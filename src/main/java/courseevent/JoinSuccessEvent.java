package courseevent;

/**
 * Event handled by CourseClassroomRegFragment.onJoinSuccess (per app.eventindex.SubscriberIndex); it carries no data.
 */
public class JoinSuccessEvent {
}
