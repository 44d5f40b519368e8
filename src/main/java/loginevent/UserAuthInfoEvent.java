package loginevent;

/**
 * Event handled by LearningFragment.onUserAuthInfoEvent (per app.eventindex.SubscriberIndex); it carries no data.
 */
public class UserAuthInfoEvent {
}
