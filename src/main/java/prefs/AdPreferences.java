package prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.bravano.vvportal.BaseApplication;

/**
 * The app's advertisement tactics from the app info reply ("app_advertisement_tactics": bgcall,
 * reopen, bgduration), kept across runs.
 */
public final class AdPreferences {
    private static SharedPreferences prefs() {
        return BaseApplication.instance.getSharedPreferences("com.bravano.vvportal.ad", Context.MODE_PRIVATE);
    }

    public static void setAdType(int type) {
        prefs().edit().putInt("bg_call", type).apply();
    }

    public static void setAdId(int id) {
        prefs().edit().putInt("reopen", id).apply();
    }

    public static void setAdUrl(long value) {
        prefs().edit().putLong("bg_duration", value).apply();
    }
}
