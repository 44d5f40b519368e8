package babyevent;

/**
 * Event handled by BabyGrowthRecordFragment.onGRAddDateClick (per app.eventindex.SubscriberIndex); it carries no data.
 */
public class GrAddDateClickEvent {
}
