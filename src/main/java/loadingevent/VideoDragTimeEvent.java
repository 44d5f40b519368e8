package loadingevent;

/**
 * Event handled by MultimediaActivity.VideoDragTimeEvent (per app.eventindex.SubscriberIndex); it carries no data.
 */
public class VideoDragTimeEvent {
}
