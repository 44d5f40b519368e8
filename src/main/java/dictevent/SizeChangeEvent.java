package dictevent;

/**
 * Event handled by DictActivity.onSizeChange (per app.eventindex.SubscriberIndex); it carries no data.
 */
public class SizeChangeEvent {
}
