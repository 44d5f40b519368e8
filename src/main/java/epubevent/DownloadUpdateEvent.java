package epubevent;

/**
 * Tells the font page that a font download changed (the font page posts it when a download ends).
 */
public class DownloadUpdateEvent {
}
