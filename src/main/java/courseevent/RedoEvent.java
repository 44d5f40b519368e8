package courseevent;

/**
 * Event handled by CoursePPTContentFragment.onRedo (per app.eventindex.SubscriberIndex); it carries no data.
 */
public class RedoEvent {
}
