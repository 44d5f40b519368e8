package trainingevent;

/**
 * Event handled by HostActivity.onTrainingDetailClick (per app.eventindex.SubscriberIndex); it carries no data.
 */
public class TrainingDetailClickEvent {
}
