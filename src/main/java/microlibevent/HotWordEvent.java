package microlibevent;

/**
 * Event handled by MicroLibActivity.onHotWordEvent (per app.eventindex.SubscriberIndex); it carries no data.
 */
public class HotWordEvent {
}
