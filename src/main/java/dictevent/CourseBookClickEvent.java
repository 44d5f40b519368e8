package dictevent;

/**
 * Event handled by DictActivity.onCourseBookClick (per app.eventindex.SubscriberIndex); it carries no data.
 */
public class CourseBookClickEvent {
}
