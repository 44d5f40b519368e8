package courseevent;

/**
 * Event handled by CourseSelectPageFragment.onStarDataReady (per app.eventindex.SubscriberIndex); it carries no data.
 */
public class StarDataReadyEvent {
}
