package examevent;

/**
 * Event handled by ExamInvigilateActivity.onGoReadComment (per app.eventindex.SubscriberIndex); it carries no data.
 */
public class GoReadCommentEvent {
}
