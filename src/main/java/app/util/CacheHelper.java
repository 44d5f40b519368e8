/*
 * Empties and measures the same four cache folders; the size walk adds file lengths recursively
 * and counts a missing or null folder as zero.
 */
package app.util;

import com.bravano.vvportal.BaseApplication;

/**
 * The "clear cache" of the settings page: empties the app's cache folders (internal, external,
 * web and network caches). Books, downloads and the database stay.
 */
public class CacheHelper {

    public static void clearCache() {
        FileUtils.clearDir(BaseApplication.instance.getCacheDir());
        // The external cache folder can be null when no external storage is available, so it is
        // skipped here; clearDir would fail on null.
        if (BaseApplication.instance.getExternalCacheDir() != null) {
            FileUtils.clearDir(BaseApplication.instance.getExternalCacheDir());
        }
        FileUtils.clearDir(FileUtils.getWebCacheDir());
        FileUtils.clearDir(FileUtils.getNetworkCacheDir());
    }

    /** The bytes clearCache would free: the files in the same folders. */
    public static long getCacheSize() {
        return size(BaseApplication.instance.getCacheDir()) + size(BaseApplication.instance.getExternalCacheDir())
                + size(FileUtils.getWebCacheDir()) + size(FileUtils.getNetworkCacheDir());
    }

    private static long size(java.io.File file) {
        if (file == null || !file.exists()) return 0;
        if (file.isFile()) return file.length();
        long total = 0;
        // listFiles gives null for an unreadable folder, and that folder then counts as zero.
        java.io.File[] children = file.listFiles();
        if (children != null) for (java.io.File child : children) total += size(child);
        return total;
    }
}
