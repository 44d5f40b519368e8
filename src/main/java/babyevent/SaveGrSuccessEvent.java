package babyevent;

/**
 * Event handled by BabyGrowthRecordFragment.onSaveGRSuccess (per app.eventindex.SubscriberIndex); it carries no data.
 */
public class SaveGrSuccessEvent {
}
