package shareevent;

/**
 * Event handled by ShareDialogFragment.onShareFail (per app.eventindex.SubscriberIndex): a share
 * did not go through; it carries no data.
 */
public class ShareFailEvent {
}
