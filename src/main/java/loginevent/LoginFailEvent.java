package loginevent;

/**
 * Event handled by LoginFragment.onLoginFail (per app.eventindex.SubscriberIndex); it carries no data.
 */
public class LoginFailEvent {
}
