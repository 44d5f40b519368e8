package courseevent;

/**
 * Event handled by DictMainFragment.onHighlight (per app.eventindex.SubscriberIndex); it carries no data.
 */
public class DictHighlightEvent {
}
