package dictevent;

/**
 * Event handled by DictActivity.onPrivacyClick (per app.eventindex.SubscriberIndex); it carries no data.
 */
public class PrivacyClickEvent {
}
