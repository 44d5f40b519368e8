package loginevent;

/**
 * Event handled by LoginFragment.onCloseRegisterTwo (per app.eventindex.SubscriberIndex); it carries no data.
 */
public class CloseRegisterTwoEvent {
}
