package dictevent;

/**
 * Event handled by DictActivity.onSearchLimit (per app.eventindex.SubscriberIndex); it carries no data.
 */
public class SearchLimitEvent {
}
