/*
 * A single public boolean chooses between the two outcomes; no other data travels with it.
 */
package events;

/**
 * Posted by the play-next overlay: true to play the next lesson, false to replay the current one.
 */
public class PlayNextEvent {
    public boolean playNext;

    public PlayNextEvent(boolean playNext) {
        this.playNext = playNext;
    }
}
