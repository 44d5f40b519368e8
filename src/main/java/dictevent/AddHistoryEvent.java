package dictevent;

/**
 * Event handled by DictActivity.addHistoryByH5InsetWordJump (per app.eventindex.SubscriberIndex); it carries no data.
 */
public class AddHistoryEvent {
}
