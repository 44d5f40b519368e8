/*
 * Carries the index of the lesson the player moved to.
 */
package playback;

/**
 * Posted when the player moves to another lesson, so the playlist can select it.
 */
public class PlaylistPlayingEvent {
    public int position;

    public PlaylistPlayingEvent(int position) {
        this.position = position;
    }
}
