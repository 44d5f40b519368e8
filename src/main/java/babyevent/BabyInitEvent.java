package babyevent;

/**
 * Event handled by BookcaseHost.onBabyInit, LoginFragment.onBabyInit (per app.eventindex.SubscriberIndex); it carries no data.
 */
public class BabyInitEvent {
}
