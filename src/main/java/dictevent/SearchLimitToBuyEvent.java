package dictevent;

/**
 * Event handled by DictActivity.onSearchLimitToBuy (per app.eventindex.SubscriberIndex); it carries no data.
 */
public class SearchLimitToBuyEvent {
}
