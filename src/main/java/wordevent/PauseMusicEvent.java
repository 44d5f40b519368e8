package wordevent;

/**
 * Event handled by HostActivity.pauseMusicEvent (per app.eventindex.SubscriberIndex); it carries no data.
 */
public class PauseMusicEvent {
}
