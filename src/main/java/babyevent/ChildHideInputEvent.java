package babyevent;

/**
 * Event handled by BabyGrowthRecordFragment.onChildHideInput (per app.eventindex.SubscriberIndex); it carries no data.
 */
public class ChildHideInputEvent {
}
