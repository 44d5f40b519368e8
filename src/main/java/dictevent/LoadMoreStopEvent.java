package dictevent;

/**
 * Event handled by DictSearchFragment.loadMoreStopEvent, DictSearchAdvFragment.loadMoreStopEvent (per app.eventindex.SubscriberIndex); it carries no data.
 */
public class LoadMoreStopEvent {
}
