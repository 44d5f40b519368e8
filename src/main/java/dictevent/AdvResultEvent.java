package dictevent;

/**
 * Event handled by DictSearchFragment.onAdvResultEvent (per app.eventindex.SubscriberIndex); it carries no data.
 */
public class AdvResultEvent {
}
