package dictevent;

/**
 * Event handled by DictActivity.openSearchFragment (per app.eventindex.SubscriberIndex); it carries no data.
 */
public class OpenSearchEvent {
}
