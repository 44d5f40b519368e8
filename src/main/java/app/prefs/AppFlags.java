/*
 * Keeps a few flags in one private SharedPreferences file, opened by name on each call through
 * prefs(). Each getter supplies its own default for a key that was never written.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.bravano.vvportal.BaseApplication;

/**
 * Flags kept across runs beside AppPreferences: the log level, whether the next app info refresh
 * skips its once-an-hour limit, and the ability and growth series the server names.
 */
public final class AppFlags {
    private static SharedPreferences prefs() {
        return BaseApplication.instance.getSharedPreferences("com.bravano.vvportal.flags", Context.MODE_PRIVATE);
    }

    /**
     * Returns 0 when no level was ever stored.
     */
    public static int getLogLevel() {
        return prefs().getInt("log_level", 0);
    }

    public static boolean isAppInfoRefreshForced() {
        return prefs().getBoolean("app_info_refresh_forced", false);
    }

    /**
     * apply() updates the in-memory value at once and writes to disk in the background, so a read
     * right after this call already sees the new flag.
     */
    public static void setAppInfoRefreshForced(boolean forced) {
        prefs().edit().putBoolean("app_info_refresh_forced", forced).apply();
    }

    /**
     * All four values go through one editor and one apply, so they are stored together rather than
     * one by one.
     */
    public static void saveSeriesInfo(int abilityId, String abilityIdentifier, int growthId, String growthIdentifier) {
        prefs().edit().putInt("ability_series_id", abilityId).putString("ability_series_identifier", abilityIdentifier)
                .putInt("growth_series_id", growthId).putString("growth_series_identifier", growthIdentifier).apply();
    }

    /**
     * Returns -1 until saveSeriesInfo has run.
     */
    public static int getAbilitySeriesId() {
        return prefs().getInt("ability_series_id", -1);
    }

    public static String getAbilitySeriesIdentifier() {
        return prefs().getString("ability_series_identifier", "");
    }
}
