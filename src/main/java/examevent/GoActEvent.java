package examevent;

/**
 * Event handled by ExamInvigilateActivity.onGoAct (per app.eventindex.SubscriberIndex); it carries no data.
 */
public class GoActEvent {
}
