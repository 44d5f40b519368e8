package appevent;

/**
 * Event handled by HostActivity.courseToTrainingFragment (per app.eventindex.SubscriberIndex); it carries no data.
 */
public class CourseToTrainingEvent {
}
