package dictevent;

/**
 * Event handled by DictActivity.onHelpClick (per app.eventindex.SubscriberIndex); it carries no data.
 */
public class HelpClickEvent {
}
