package loginevent;

/**
 * Event handled by LoginFragment.onCloseRegisterResult (per app.eventindex.SubscriberIndex); it carries no data.
 */
public class CloseRegisterResultEvent {
}
