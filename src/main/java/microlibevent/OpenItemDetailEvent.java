package microlibevent;

/**
 * Event handled by MicroLibActivity.openItemDetail (per app.eventindex.SubscriberIndex); it carries no data.
 */
public class OpenItemDetailEvent {
}
