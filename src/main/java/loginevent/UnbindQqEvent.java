package loginevent;

/**
 * Event handled by LearningFragment.onUnbindQQEvent (per app.eventindex.SubscriberIndex); it carries no data.
 */
public class UnbindQqEvent {
}
