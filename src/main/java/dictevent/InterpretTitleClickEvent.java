package dictevent;

/**
 * Event handled by DictActivity.onInterpretTitleClick (per app.eventindex.SubscriberIndex); it carries no data.
 */
public class InterpretTitleClickEvent {
}
