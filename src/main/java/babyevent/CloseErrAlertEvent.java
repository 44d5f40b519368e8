package babyevent;

/**
 * Event handled by BabyInfoChangeFragment.closeErrAlert, BabyInitFragment.closeErrAlert (per app.eventindex.SubscriberIndex); it carries no data.
 */
public class CloseErrAlertEvent {
}
