package loginevent;

/**
 * Event handled by LearningFragment.onUserBindPhEvent, RegisterOneFragment.onUserBindPhEvent (per app.eventindex.SubscriberIndex); it carries no data.
 */
public class BindPhoneEvent {
}
