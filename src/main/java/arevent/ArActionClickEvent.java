package arevent;

/**
 * Event handled by BookStoreActivity.onARActionClick (per app.eventindex.SubscriberIndex); it carries no data.
 */
public class ArActionClickEvent {
}
