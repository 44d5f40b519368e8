package loginevent;

/**
 * Event handled by LearningFragment.onUnbindWXEvent (per app.eventindex.SubscriberIndex); it carries no data.
 */
public class UnbindWxEvent {
}
