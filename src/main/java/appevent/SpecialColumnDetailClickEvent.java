package appevent;

/**
 * Event handled by HostActivity.onSpecialColumnDetailClick (per app.eventindex.SubscriberIndex); it carries no data.
 */
public class SpecialColumnDetailClickEvent {
}
