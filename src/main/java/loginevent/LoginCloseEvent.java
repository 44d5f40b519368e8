package loginevent;

/**
 * Event handled by LoginFragment.onCloseLogin (per app.eventindex.SubscriberIndex); it carries no data.
 */
public class LoginCloseEvent {
}
