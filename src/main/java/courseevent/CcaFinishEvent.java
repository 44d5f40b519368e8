package courseevent;

/**
 * Event handled by CourseSelectPageFragment.onCCAFinish (per app.eventindex.SubscriberIndex); it carries no data.
 */
public class CcaFinishEvent {
}
