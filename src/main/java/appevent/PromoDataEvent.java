package appevent;

/**
 * Event handled by PromoFragment.onDataEvent (per app.eventindex.SubscriberIndex); it carries no data.
 */
public class PromoDataEvent {
}
