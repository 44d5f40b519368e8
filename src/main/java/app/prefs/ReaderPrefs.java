/*
 * Saves and reads five reader settings in one preferences file. Each save and get pair shares a
 * key, and every save uses apply, which does not block the calling thread and is seen at once by a
 * later get.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.bravano.vvportal.BaseApplication;

/**
 * The EPUB reader's look kept across books and runs: font size, line spacing, background colour
 * and brightness (mode 1 follows the system, mode 2 is the reader's own value).
 */
public final class ReaderPrefs {
    private static SharedPreferences prefs() {
        return BaseApplication.instance.getSharedPreferences("com.bravano.vvportal.reader", Context.MODE_PRIVATE);
    }

    public static void saveFontSize(int size) {
        prefs().edit().putInt("font_size", size).apply();
    }

    public static int getFontSize() {
        // Returns 18 until the user saves another size.
        return prefs().getInt("font_size", 18);
    }

    public static void saveLineSpace(float lineSpace) {
        prefs().edit().putFloat("line_space", lineSpace).apply();
    }

    public static float getLineSpace() {
        // Returns 0f until a spacing is saved.
        return prefs().getFloat("line_space", 0f);
    }

    public static void saveBackground(String color) {
        prefs().edit().putString("background", color).apply();
    }

    public static String getBackground() {
        // The default is a fixed colour string in #rrggbb form.
        return prefs().getString("background", "#f6f5f1");
    }

    public static void saveBrightnessMode(int mode) {
        prefs().edit().putInt("brightness_mode", mode).apply();
    }

    public static int getBrightnessMode() {
        // Defaults to mode 1, so a fresh install follows the system brightness until the user
        // switches to mode 2.
        return prefs().getInt("brightness_mode", 1);
    }

    public static void saveBrightness(int brightness) {
        prefs().edit().putInt("brightness", brightness).apply();
    }

    public static int getBrightness() {
        // Returns 128 until a value is saved. saveBrightness leaves the mode as it is.
        return prefs().getInt("brightness", 128);
    }
}
