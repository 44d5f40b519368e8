/*
 * Reads the system brightness and brightness mode, and sets a brightness on the reader's own
 * window. Values are clamped to 0..255 and scaled to the window's 0..1 range.
 */
package com.bravano.vvportal.meltetor.util;

import android.app.Activity;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * Screen brightness for the EPUB reader. The reader's brightness (0..255) is applied to its own
 * window only; the system setting is read, never written.
 */
public class EpubSettingsUtil {

    /** The system's brightness, 0..255 (128 when it can't be read). */
    public static int getSystemBrightness(Activity activity) {
        // A missing setting yields 128, about half of the 0..255 range.
        return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);
    }

    /** Applies a brightness of 0..255 to the reader's window. */
    public static void setSystemBrightness(Activity activity, int brightness) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Clamps, then scales to the window's fraction. For example, 300 becomes 255 and then
        // 1.0f, 128 gives about 0.5f, and -5 gives 0f.
        lp.screenBrightness = Math.max(0, Math.min(255, brightness)) / 255f;
        // The attributes only take effect once they are set back on the window. Changing the
        // fetched object alone leaves the window as it was.
        activity.getWindow().setAttributes(lp);
    }

    /**
     * Called when the system brightness changed: true when the system is in automatic mode (the
     * window then follows the system), false in manual mode.
     */
    public static boolean refreshBrightness(Activity activity) {
        // A null activity is reported as manual mode, so no caller follows the system.
        if (activity == null) {
            return false;
        }
        // When the mode setting is missing, the default is manual, so the method returns false.
        int mode = Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        return mode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
    }
}
