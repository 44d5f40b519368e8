package questionevent;

/**
 * Event handled by QuestionGroupFragment.onCommitAnswer, QuestionHostFragment.onCommitAnswer (per app.eventindex.SubscriberIndex); it carries no data.
 */
public class CommitAnswerEvent {
}
