package mediaevent;

/**
 * Event handled by BrowserActivity.removeAllCtl, HostActivity.removeAllCtl (per app.eventindex.SubscriberIndex); it carries no data.
 */
public class RemoveAllCtlEvent {
}
