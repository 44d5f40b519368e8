package mediaevent;

/**
 * Event handled by BookSetActivity.onCreateMultiMediaSession, HostActivity.onCreateMultiMediaSession (per app.eventindex.SubscriberIndex); it carries no data.
 */
public class CreateMultiMediaSessionEvent {
}
