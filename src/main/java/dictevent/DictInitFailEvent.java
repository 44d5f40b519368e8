package dictevent;

/**
 * Event handled by DictMainFragment.onDictInitFail (per app.eventindex.SubscriberIndex); it carries no data.
 */
public class DictInitFailEvent {
}
