// Stand-in for GSYVideoPlayer's option builder (com.shuyu:gsyVideoPlayer-java), which no public
// Maven registry serves. It collects the player options the app sets, for a player to read.
package com.shuyu.gsyvideoplayer.builder;

/**
 * Options are only stored here; the library's builder applies them to a player in build.
 */
public class GSYVideoOptionBuilder {
    /** Milliseconds after which the player's controls hide themselves. */
    protected int dismissControlTime = 2500;
    /** Whether the stream is cached to disk while it plays. */
    protected boolean cacheWithPlay;

    public GSYVideoOptionBuilder setDismissControlTime(int dismissControlTime) {
        this.dismissControlTime = dismissControlTime;
        return this;
    }

    public GSYVideoOptionBuilder setCacheWithPlay(boolean cacheWithPlay) {
        this.cacheWithPlay = cacheWithPlay;
        return this;
    }
}
