package appevent;

/**
 * Event handled by HostActivity.onDirectJumpEvent (per app.eventindex.SubscriberIndex); it carries no data.
 */
public class DirectJumpEvent {
}
