package dictevent;

/**
 * Event handled by DictActivity.onTimesClick (per app.eventindex.SubscriberIndex); it carries no data.
 */
public class TimesClickEvent {
}
