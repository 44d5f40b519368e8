package microlibevent;

/**
 * Event handled by MicroLibActivity.onClickDetailSearch (per app.eventindex.SubscriberIndex); it carries no data.
 */
public class DetailSearchEvent {
}
