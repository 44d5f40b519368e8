package castevent;

/**
 * Event handled by MultimediaVideoFragment.playVideoEvent (per app.eventindex.SubscriberIndex); it carries no data.
 */
public class PlayVideoEvent {
}
