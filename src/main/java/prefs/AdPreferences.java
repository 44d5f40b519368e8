/*
 * Writes the ad's type, id and URL into a private preferences file, one key each; this class only
 * writes them, and apply() saves in the background.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.bravano.vvportal.BaseApplication;

/**
 * The ad the app info reply shows first (its link kind, id and link url), kept across runs.
 */
public final class AdPreferences {
    /**
     * Looked up on every call through the application instance, which must already be set before
     * any setter runs.
     */
    private static SharedPreferences prefs() {
        return BaseApplication.instance.getSharedPreferences("com.bravano.vvportal.ad", Context.MODE_PRIVATE);
    }

    public static void setAdType(int type) {
        prefs().edit().putInt("ad_type", type).apply();
    }

    public static void setAdId(int id) {
        prefs().edit().putInt("ad_id", id).apply();
    }

    public static void setAdUrl(String url) {
        prefs().edit().putString("ad_url", url).apply();
    }
}
