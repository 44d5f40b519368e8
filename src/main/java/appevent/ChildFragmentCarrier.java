package appevent;

/**
 * Event handled by BookSetActivity.onPersonalMenuClick (per app.eventindex.SubscriberIndex); it carries no data.
 */
public class ChildFragmentCarrier {
}
