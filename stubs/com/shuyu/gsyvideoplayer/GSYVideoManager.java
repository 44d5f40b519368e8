// Stand-in for GSYVideoPlayer's shared player manager (com.shuyu:gsyVideoPlayer-java), which no
// public Maven registry serves. There is no player engine here, so no list item is ever playing:
// the play position is always -1 (none).
package com.shuyu.gsyvideoplayer;

public class GSYVideoManager {
    private static final GSYVideoManager INSTANCE = new GSYVideoManager();

    /** Position in its list of the item being played, -1 when none. */
    private int playPosition = -1;
    /** Tag of the list the playing item belongs to, "" when none. */
    private String playTag = "";

    public static GSYVideoManager instance() {
        return INSTANCE;
    }

    public int getPlayPosition() {
        return playPosition;
    }

    public String getPlayTag() {
        return playTag;
    }

    /** Stops and forgets whatever is playing. */
    public static void releaseAllVideos() {
        // Nothing plays in this stub, so this only clears the fields; the library also stops and
        // releases the player.
        INSTANCE.playPosition = -1;
        INSTANCE.playTag = "";
    }
}
