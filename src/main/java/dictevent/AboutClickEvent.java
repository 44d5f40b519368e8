package dictevent;

/**
 * Event handled by DictActivity.onAboutClick (per app.eventindex.SubscriberIndex); it carries no data.
 */
public class AboutClickEvent {
}
