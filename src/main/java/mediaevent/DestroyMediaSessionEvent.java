package mediaevent;

/**
 * Event handled by HostActivity.onDestroyMediaSessionAndCTLEvent (per app.eventindex.SubscriberIndex); it carries no data.
 */
public class DestroyMediaSessionEvent {
}
