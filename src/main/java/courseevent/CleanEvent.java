package courseevent;

/**
 * Event handled by CoursePPTContentFragment.onClean (per app.eventindex.SubscriberIndex); it carries no data.
 */
public class CleanEvent {
}
