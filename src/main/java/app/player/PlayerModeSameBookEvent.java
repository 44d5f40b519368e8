package app.player;

/**
 * Posted when the book whose media is playing is opened again.
 */
public class PlayerModeSameBookEvent {
}
