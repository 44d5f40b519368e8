package loginevent;

/**
 * Event handled by LoginFragment.onRegisterOneSuccess (per app.eventindex.SubscriberIndex); it carries no data.
 */
public class RegisterOneSuccessEvent {
}
