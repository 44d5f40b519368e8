package dictevent;

/**
 * Event handled by DictSearchFragment.onSearchFinish, DictSearchAdvFragment.onSearchFinish (per app.eventindex.SubscriberIndex); it carries no data.
 */
public class SearchFinishEvent {
}
