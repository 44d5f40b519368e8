package pdfevent;

/**
 * Event handled by QuestionGroupFragment.onQuestionCheckClick, QuestionHostFragment.onQuestionCheckClick (per app.eventindex.SubscriberIndex); it carries no data.
 */
public class QuestionCheckClickEvent {
}
