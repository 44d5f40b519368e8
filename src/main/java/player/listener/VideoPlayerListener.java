/*
 * Callbacks for video player events: completion, buffering percent, seek end, errors with two
 * codes, preparation, info and size changes.
 */
package player.listener;

public interface VideoPlayerListener {
    void onCompletion();

    void onAutoCompletion();

    void onBackFullscreen();

    void onBufferingUpdate(int percent);

    void onSeekComplete();

    void onError(int framework_err, int impl_err);

    void onPrepared();

    void onInfo(int what, int extra);

    void onVideoSizeChanged();
}
