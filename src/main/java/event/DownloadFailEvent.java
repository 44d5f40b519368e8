package event;

/**
 * Tells that a download failed; it carries no data.
 */
public class DownloadFailEvent {
}
