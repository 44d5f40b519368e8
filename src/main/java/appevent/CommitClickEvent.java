package appevent;

/**
 * Event handled by EvaluateFragment.onCommitClick (per app.eventindex.SubscriberIndex); it carries no data.
 */
public class CommitClickEvent {
}
