package dictevent;

/**
 * Event handled by DictInterpretFragment.onPopWord (per app.eventindex.SubscriberIndex); it carries no data.
 */
public class PopWordEvent {
}
