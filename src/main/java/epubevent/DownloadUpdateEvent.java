package epubevent;

/**
 * Tells the font page that a font download changed. Nothing in the sources posts it yet; the subscriber index names its handlers.
 */
public class DownloadUpdateEvent {
}
