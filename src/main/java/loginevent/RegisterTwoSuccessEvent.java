package loginevent;

/**
 * Event handled by LoginFragment.onRegisterTwoSuccess (per app.eventindex.SubscriberIndex); it carries no data.
 */
public class RegisterTwoSuccessEvent {
}
