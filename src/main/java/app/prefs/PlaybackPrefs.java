/*
 * Stores one float, the playback speed, in its own preferences file, which is opened by name on
 * each call.
 */
package app.prefs;

import android.content.Context;

import com.bravano.vvportal.BaseApplication;

/**
 * The media playback speed kept across runs; the app info reply resets it to 1.0 when the app
 * turns speed control off.
 */
public final class PlaybackPrefs {
    public static void setSpeed(float speed) {
        BaseApplication.instance.getSharedPreferences("com.bravano.vvportal.playback", Context.MODE_PRIVATE)
                .edit().putFloat("speed", speed).apply();
    }

    /**
     * Returns 1.0f, the normal rate, when no speed has been saved.
     */
    public static float getSpeed() {
        return BaseApplication.instance.getSharedPreferences("com.bravano.vvportal.playback", Context.MODE_PRIVATE)
                .getFloat("speed", 1.0f);
    }
}
