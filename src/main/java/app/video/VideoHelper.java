/*
 * Keeps one static reference to the last player passed to setUp, and onStart and release act on
 * that player. Both do nothing before the first setUp and after release, until setUp is called
 * again.
 */
package app.video;

import android.net.Uri;

import com.bravano.vvportal.customview.EmptyControlVideo;

/**
 * Drives the ad player (EmptyControlVideo): sets up its video, keeps it without controls, and
 * resumes or releases the one set up last.
 */
public class VideoHelper {
    private static EmptyControlVideo current;

    /**
     * Sets the player to play url; title becomes its content description. cacheWithPlay: the plain
     * player streams without a disk cache, so it is not used here.
     */
    public static void setUp(EmptyControlVideo player, String url, boolean cacheWithPlay, String title) {
        // Stored before the player is configured, replacing any earlier player without stopping
        // it.
        current = player;
        player.setContentDescription(title);
        player.setVideoURI(Uri.parse(url));
    }

    /** The ad player shows no controls. */
    public static void applyStyle(EmptyControlVideo player) {
        player.setMediaController(null);
    }

    /** Resumes the player set up last when it is not playing. */
    public static void onStart() {
        if (current != null && !current.isPlaying()) {
            current.start();
        }
    }

    /** Stops the player set up last and forgets it. */
    public static void release() {
        if (current != null) {
            current.stopPlayback();
            // Cleared so that a later onStart does nothing until the next setUp.
            current = null;
        }
    }
}
