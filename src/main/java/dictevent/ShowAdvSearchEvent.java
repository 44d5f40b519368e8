package dictevent;

/**
 * Event handled by DictSearchAdvFragment.onShowAdvSearch (per app.eventindex.SubscriberIndex); it carries no data.
 */
public class ShowAdvSearchEvent {
}
