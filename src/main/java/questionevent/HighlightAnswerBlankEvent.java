package questionevent;

/**
 * Event handled by QuestionGroupFragment.highlightAnswerBlank, QuestionHostFragment.highlightAnswerBlank (per app.eventindex.SubscriberIndex); it carries no data.
 */
public class HighlightAnswerBlankEvent {
}
