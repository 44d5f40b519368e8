package examevent;

/**
 * Event handled by ExamInvigilateActivity.onGoSimulate (per app.eventindex.SubscriberIndex); it carries no data.
 */
public class GoSimulateEvent {
}
