package mediaevent;

/**
 * Event handled by HostActivity.onCreateMediaCtl (per app.eventindex.SubscriberIndex); it carries no data.
 */
public class CreateMediaCtlEvent {
}
