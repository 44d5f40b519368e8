package dictevent;

/**
 * Event handled by DictActivity.getNewDataByWordId (per app.eventindex.SubscriberIndex); it carries no data.
 */
public class WordDataEvent {
}
