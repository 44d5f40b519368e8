package courseevent;

/**
 * Event handled by CourseSelectFragment.onOpenNextLesson (per app.eventindex.SubscriberIndex); it carries no data.
 */
public class OpenNextLessonEvent {
}
