package dictevent;

/**
 * Event handled by DictActivity.clearAllFragment (per app.eventindex.SubscriberIndex); it carries no data.
 */
public class ClearAllFragmentEvent {
}
