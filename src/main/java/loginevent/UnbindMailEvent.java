package loginevent;

/**
 * Event handled by LearningFragment.onUnBindMailEvent (per app.eventindex.SubscriberIndex); it carries no data.
 */
public class UnbindMailEvent {
}
