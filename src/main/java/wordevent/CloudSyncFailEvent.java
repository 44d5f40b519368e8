package wordevent;

/** Posted when the word book's cloud progress could not be pulled or merged; it carries no data. */
public class CloudSyncFailEvent {
}
