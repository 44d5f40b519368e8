package mediaevent;

/**
 * Event handled by HostActivity.onDestroyMediaCtl (per app.eventindex.SubscriberIndex); it carries no data.
 */
public class DestroyMediaCtlEvent {
}
