package trainingevent;

/**
 * Event handled by HostActivity.onTrainingMoreClick (per app.eventindex.SubscriberIndex); it carries no data.
 */
public class TrainingMoreClickEvent {
}
