package app.player;

/**
 * Posted when a book other than the one playing is opened, so the media player leaves its
 * current mode.
 */
public class PlayerModeEvent {
}
