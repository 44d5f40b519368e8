package video;

/**
 * Asks the playlist to click its first playable row.
 */
public class ClickVideoEvent {
}
