package appevent;

/**
 * Event handled by BookcaseHost.onRecordPostEvent (per app.eventindex.SubscriberIndex); it carries no data.
 */
public class RecordPostEvent {
}
