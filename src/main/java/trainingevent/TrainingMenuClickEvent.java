package trainingevent;

/**
 * Event handled by HostActivity.onTrainingMenuClick (per app.eventindex.SubscriberIndex); it carries no data.
 */
public class TrainingMenuClickEvent {
}
