package appevent;

/**
 * Event handled by HostActivity.onBookItemClick (per app.eventindex.SubscriberIndex); it carries no data.
 */
public class BookItemClickEvent {
}
