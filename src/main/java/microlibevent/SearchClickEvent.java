package microlibevent;

/**
 * Event handled by MicroLibActivity.onSearchClick (per app.eventindex.SubscriberIndex); it carries no data.
 */
public class SearchClickEvent {
}
