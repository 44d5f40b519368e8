package loginevent;

/**
 * Event handled by LearningFragment.onUserBindQQEvent (per app.eventindex.SubscriberIndex); it carries no data.
 */
public class BindQqEvent {
}
