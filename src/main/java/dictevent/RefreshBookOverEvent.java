package dictevent;

/**
 * Event handled by DictActivity.onRefreshBookOver, DictSearchFragment.onRefreshBookOver (per app.eventindex.SubscriberIndex); it carries no data.
 */
public class RefreshBookOverEvent {
}
