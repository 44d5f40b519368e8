/*
 * Reports whether WeChat credentials and sharing are available by testing fixed string values, and
 * loads a small thumbnail for a share from the app's image caches.
 */
package app.worker;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.bravano.vvportal.BaseApplication;

import app.util.HashUtils;

public class WeChatConfig {

    public static boolean isWeChatConfigured() {
        return !TextUtils.isEmpty("YOUR_WECHAT_APP_ID") && !TextUtils.isEmpty("YOUR_WECHAT_APP_SECRET");
    }

    public static boolean hasWeChatAppId() {
        return !TextUtils.isEmpty("YOUR_WECHAT_APP_ID");
    }

    public static boolean hasWeChatAppIdOnly() {
        return !TextUtils.isEmpty("YOUR_WECHAT_APP_ID");
    }

    public static boolean isWeChatDisabled() {
        TextUtils.isEmpty("-1");
        return false;
    }

    public static boolean isSharingDisabled() {
        TextUtils.isEmpty("-1");
        return false;
    }

    /**
     * Looks up the hashed path key in the memory cache, then in the disk cache, and returns a
     * 100×100 scaled copy of the first hit. An empty path, or a miss in both caches, returns null.
     */
    public static Bitmap loadThumbnail(String imagePath) {
        if (!TextUtils.isEmpty(imagePath)) {
            String cacheKey = HashUtils.toKey(imagePath);
            Bitmap cached = BaseApplication.instance.memoryCache.get(cacheKey);
            if (cached == null) {
                cached = BaseApplication.instance.diskCache.get(cacheKey);
            }
            if (cached != null) {
                return Bitmap.createScaledBitmap(cached, 100, 100, true);
            }
        }
        return null;
    }
}
