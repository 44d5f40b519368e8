package babyevent;

/**
 * Event handled by HostActivity.onBabyGRShow (per app.eventindex.SubscriberIndex); it carries no data.
 */
public class BabyGrShowEvent {
}
