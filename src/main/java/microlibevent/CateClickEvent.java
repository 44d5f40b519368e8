package microlibevent;

/**
 * Event handled by MicroLibActivity.onCateClick (per app.eventindex.SubscriberIndex); it carries no data.
 */
public class CateClickEvent {
}
