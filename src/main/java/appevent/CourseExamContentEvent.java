package appevent;

/**
 * Event handled by CourseDetailFragment.onCourseExamContent (per app.eventindex.SubscriberIndex); it carries no data.
 */
public class CourseExamContentEvent {
}
