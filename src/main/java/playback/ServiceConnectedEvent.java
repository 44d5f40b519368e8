package playback;

/**
 * Tells that the media playback service is connected; it carries no data.
 */
public class ServiceConnectedEvent {
}
