package dictevent;

/**
 * Event handled by DictActivity.onPersonalClick (per app.eventindex.SubscriberIndex); it carries no data.
 */
public class PersonalClickEvent {
}
