package dictevent;

/**
 * Event handled by DictSearchFragment.onInterpretReturn (per app.eventindex.SubscriberIndex); it carries no data.
 */
public class InterpretReturnEvent {
}
