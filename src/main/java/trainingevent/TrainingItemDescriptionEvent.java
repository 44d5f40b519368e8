package trainingevent;

/**
 * Event handled by HostActivity.onTrainingItemDescriptionClick (per app.eventindex.SubscriberIndex); it carries no data.
 */
public class TrainingItemDescriptionEvent {
}
