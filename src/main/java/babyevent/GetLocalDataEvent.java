package babyevent;

/**
 * Event handled by BabyGrowthRecordFragment.onGetLocalData (per app.eventindex.SubscriberIndex); it carries no data.
 */
public class GetLocalDataEvent {
}
