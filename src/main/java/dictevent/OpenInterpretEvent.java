package dictevent;

/**
 * Event handled by DictActivity.openInterpretFragment (per app.eventindex.SubscriberIndex); it carries no data.
 */
public class OpenInterpretEvent {
}
