/*
 * Single hook by which a row stops and frees its video player.
 */
package lesson;

/**
 * A list row that can hold a playing video; release stops it and frees the player view.
 */
public interface ItemViewHolder {
    void release();
}
