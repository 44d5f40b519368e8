package loginevent;

/**
 * Event handled by LearningFragment.onUserBindWXCallBackEvent (per app.eventindex.SubscriberIndex); it carries no data.
 */
public class BindWxCallbackEvent {
}
