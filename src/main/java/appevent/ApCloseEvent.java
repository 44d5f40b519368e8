package appevent;

/**
 * Event handled by WelcomeActivity.onAPClose (per app.eventindex.SubscriberIndex); it carries no data.
 */
public class ApCloseEvent {
}
