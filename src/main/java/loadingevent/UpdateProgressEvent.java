package loadingevent;

/**
 * Event handled by ViewerLoadingActivity.updateProgress (per app.eventindex.SubscriberIndex); it carries no data.
 */
public class UpdateProgressEvent {
}
