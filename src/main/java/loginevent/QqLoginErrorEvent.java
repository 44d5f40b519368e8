package loginevent;

/**
 * Event handled by LoginFragment.onQQLoginError (per app.eventindex.SubscriberIndex); it carries no data.
 */
public class QqLoginErrorEvent {
}
