/*
 * Remembers, per user and word database, the MD5 of the last upload so a caller can skip sending
 * identical data; saveUploadMd5 records the value and isUploadMd5Same compares against it.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.bravano.vvportal.BaseApplication;

/**
 * MD5 of the last word progress uploaded successfully, per user and word database, so the same
 * data is not uploaded twice.
 */
public class SyncPreferences {
    private static SharedPreferences prefs() {
        return BaseApplication.instance.getSharedPreferences("com.bravano.vvportal.wordsync", Context.MODE_PRIVATE);
    }

    public static boolean isUploadMd5Same(String userId, String dbId, String md5) {
        // The key is userId, an underscore, then dbId: user 7 with database 3 reads key 7_3. A
        // null md5 or a missing stored value gives false.
        return md5 != null && md5.equals(prefs().getString(userId + "_" + dbId, null));
    }

    public static void saveUploadMd5(String userId, String dbId, String md5) {
        prefs().edit().putString(userId + "_" + dbId, md5).apply();
    }
}
