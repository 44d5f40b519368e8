package libevent;

/**
 * Asks the host to show the feedback records; it carries no data.
 */
public class FeedbackRecordEvent {
}
