package playback;

/**
 * Tells that the media playback service is gone; it carries no data.
 */
public class ServiceDisconnectedEvent {
}
