package loginevent;

/**
 * Event handled by LoginFragment.onQQLoginCancel (per app.eventindex.SubscriberIndex); it carries no data.
 */
public class QqLoginCancelEvent {
}
