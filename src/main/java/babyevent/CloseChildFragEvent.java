package babyevent;

/**
 * Event handled by BabyGrowthRecordFragment.onCloseChildFrag (per app.eventindex.SubscriberIndex); it carries no data.
 */
public class CloseChildFragEvent {
}
