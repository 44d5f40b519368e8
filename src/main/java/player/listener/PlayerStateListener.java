/*
 * Single callback receiving the player's new state as an int code.
 */
package player.listener;

public interface PlayerStateListener {
    void onStateChanged(int playState);
}
