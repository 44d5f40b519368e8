package loginevent;

/**
 * Event handled by LoginFragment.onCloseRegisterOne (per app.eventindex.SubscriberIndex); it carries no data.
 */
public class CloseRegisterOneEvent {
}
