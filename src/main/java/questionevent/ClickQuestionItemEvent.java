package questionevent;

/**
 * Event handled by QuestionPaperFragment.onClickQuestionItem (per app.eventindex.SubscriberIndex); it carries no data.
 */
public class ClickQuestionItemEvent {
}
