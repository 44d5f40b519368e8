package microlibevent;

/**
 * Event handled by MicroLibActivity.openGroupDetail (per app.eventindex.SubscriberIndex); it carries no data.
 */
public class OpenGroupDetailEvent {
}
