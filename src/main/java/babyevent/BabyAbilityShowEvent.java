package babyevent;

/**
 * Event handled by HostActivity.onBabyAbilityShow (per app.eventindex.SubscriberIndex); it carries no data.
 */
public class BabyAbilityShowEvent {
}
