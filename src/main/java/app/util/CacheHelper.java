package app.util;

import com.bravano.vvportal.BaseApplication;

/**
 * The "clear cache" of the settings page: empties the app's cache folders (internal, external,
 * web and network caches). Books, downloads and the database stay.
 */
public class CacheHelper {

    public static void clearCache() {
        FileUtils.clearDir(BaseApplication.instance.getCacheDir());
        if (BaseApplication.instance.getExternalCacheDir() != null) {
            FileUtils.clearDir(BaseApplication.instance.getExternalCacheDir());
        }
        FileUtils.clearDir(FileUtils.getWebCacheDir());
        FileUtils.clearDir(FileUtils.getNetworkCacheDir());
    }
}
