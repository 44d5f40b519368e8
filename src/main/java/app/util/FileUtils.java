/*
 * Builds every app path from two roots chosen on each call: filesRoot for lasting data and
 * cacheRoot for throw-away data. Each root falls back to internal storage when external storage is
 * not mounted or not given. Because the roots are read again on every call, a path taken before
 * storage is unmounted can differ from one taken after. dir and file are the only places that
 * create folders. Book files all sit under book/<bookId> and packed downloads under
 * download/<bookId>. The delete helpers remove children before their parents.
 */
package app.util;

import android.graphics.Bitmap;
import android.os.Environment;

import com.bravano.vvportal.BaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Where the app keeps its files. Lasting data (books, courses, images, logs, databases) lives in
 * the app's external files folder, or its internal files folder when no external storage is
 * mounted; throw-away data (temp, web and network caches) lives in the matching cache folder.
 * Folder getters create the folder when it is missing; file getters create the file's folder.
 */
public class FileUtils {

    public static boolean isSdCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static File getExternalCacheDir() {
        return BaseApplication.instance.getExternalCacheDir();
    }

    private static File filesRoot() {
        // getExternalFilesDir can return null even when storage reports mounted, so the null check
        // is what triggers the internal fallback.
        File dir = isSdCardAvailable() ? BaseApplication.instance.getExternalFilesDir(null) : null;
        return dir != null ? dir : BaseApplication.instance.getFilesDir();
    }

    private static File cacheRoot() {
        File dir = isSdCardAvailable() ? getExternalCacheDir() : null;
        return dir != null ? dir : BaseApplication.instance.getCacheDir();
    }

    private static File dir(File parent, String name) {
        File dir = new File(parent, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    private static File file(File parent, String name) {
        File file = new File(parent, name);
        // name may contain slashes, as in "special/x.pdf", so the parent is the deepest folder and
        // mkdirs creates every level; the file itself is not created.
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        return file;
    }

    // ---- folders ----

    public static File getBookDir() {
        return dir(filesRoot(), "book");
    }

    public static File getBookDir(int bookId) {
        // Example: bookId 7 gives <files root>/book/7.
        return dir(getBookDir(), String.valueOf(bookId));
    }

    public static File getTempDir() {
        return dir(cacheRoot(), "temp");
    }

    public static File getImageDir() {
        return dir(filesRoot(), "image");
    }

    public static File getDownloadDir() {
        return dir(filesRoot(), "download");
    }

    public static File getCrashLogDir() {
        return dir(filesRoot(), "crash");
    }

    public static File getUploadLogDir() {
        return dir(filesRoot(), "uploadlog");
    }

    public static File getLogDir() {
        return dir(filesRoot(), "log");
    }

    public static File getWebCacheDir() {
        return dir(cacheRoot(), "webcache");
    }

    public static File getNetworkCacheDir() {
        return dir(cacheRoot(), "network");
    }

    public static String getBookAudioPath(int bookId) {
        return dir(getBookDir(bookId), "audio").getAbsolutePath();
    }

    // ---- book files ----

    public static File getBookFile(int bookId, String name) {
        return file(getBookDir(bookId), name);
    }

    public static File getNormalPdfFile(int bookId, String name) {
        return getBookFile(bookId, name);
    }

    public static File getSpecialFile(int bookId, String name) {
        return file(getBookDir(bookId), "special/" + name);
    }

    /** The packed copy of a book file, kept in the download folder until it is unpacked. */
    public static File getSourceFile(int bookId, String name) {
        // Kept outside the book folder, so deleting book/<id> leaves the packed copy in
        // download/<id>.
        return file(dir(getDownloadDir(), String.valueOf(bookId)), name);
    }

    public static File getPartFile(int bookId, int partNo, String name) {
        return file(getBookDir(bookId), "part" + partNo + "/" + name);
    }

    /**
     * Example: getPageFile(7, 3, "a.jpg") gives book/7/page/3_a.jpg; special, part and merged
     * files likewise go in subfolders of the book folder.
     */
    public static File getPageFile(int bookId, int pageNo, String name) {
        return file(getBookDir(bookId), "page/" + pageNo + "_" + name);
    }

    public static File getMergedPage(int bookId, int pageNo) {
        return file(getBookDir(bookId), "merged/" + pageNo);
    }

    public static File getUserBookFile(int bookId, String name) {
        // Files are split by member id, so a member must be set; with none, reading id throws
        // NullPointerException.
        return file(getBookDir(bookId), BaseApplication.instance.getMember().id + "/" + name);
    }

    public static File getGuestBookFile(int bookId, String name) {
        return file(getBookDir(bookId), "guest/" + name);
    }

    /** The file a package at url is downloaded to, named after the url's last part. */
    public static File createDownloadFile(int bookId, String url) {
        // Everything after the last '/' becomes the name, including any query: ".../p/a.zip" gives
        // "a.zip", and a url without '/' gives the whole url.
        String name = url.substring(url.lastIndexOf('/') + 1);
        return file(dir(getDownloadDir(), String.valueOf(bookId)), name);
    }

    public static File createExtractDir(int bookId, String dirName) {
        // Lies under the cache root, so CacheHelper.clearCache empties it together with the other
        // caches.
        return dir(dir(getTempDir(), String.valueOf(bookId)), dirName);
    }

    /** A course zip of the given kind (h header, f footer, d detail, i index), named by its url. */
    public static File getCourseFile(int courseId, String url, String kind) {
        // The url digest makes the name stable per url: kind "h" for course 5 gives course/5/h_<32
        // hex chars>.zip, and a changed url gives a new file.
        return file(dir(dir(filesRoot(), "course"), String.valueOf(courseId)), kind + "_" + HashUtils.hash(url) + ".zip");
    }

    // ---- other files ----

    public static File getScreenshotFile() {
        // getImageDir creates the folder; the timestamp gives each screenshot its own name.
        return new File(getImageDir(), "screenshot_" + System.currentTimeMillis() + ".png");
    }

    /** The user's picture sent with the profile update when present. */
    public static File getLogoFile() {
        return new File(getImageDir(), "logo.jpg");
    }

    public static File getChannelDbFile(int id) {
        return file(dir(filesRoot(), "db"), "channel_" + id + ".db");
    }

    public static File getDictDbFile() {
        return file(dir(filesRoot(), "dict"), "dict.db");
    }

    /** The bundled dictionary content (dictx.db), copied beside the dictionary database. */
    public static File getDictContentDbFile() {
        return file(dir(filesRoot(), "dict"), "dictx.db");
    }

    /** The unpacked search index (abs.zip unpacks to index/abs). */
    public static File getDictIndexFile() {
        // The name contains a slash, so file() creates dict/index and answers dict/index/abs.
        return file(dir(filesRoot(), "dict"), "index/abs");
    }

    /** Marker created once the dictionary files are in place. */
    public static File getDictReadyFile() {
        return file(dir(filesRoot(), "dict"), "ready");
    }

    // ---- operations ----

    public static void saveBitmap(Bitmap bitmap, File file) {
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 is ignored; failures are only printed and the
            // caller gets no signal.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static String readString(File file) {
        try {
            // Reads the whole file into memory as UTF-8; any read failure, a missing file
            // included, gives null.
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    /** Deletes the file, or the folder with everything in it. */
    public static boolean deleteRecursively(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        // Children go first because File.delete fails on a non-empty folder; listFiles is null for
        // a plain file, which skips the loop.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        // Only the top entry's result is returned; a child that cannot be deleted makes this
        // delete fail as well.
        return file.delete();
    }

    public static boolean delete(File file) {
        return deleteRecursively(file);
    }

    /** Deletes what the folder holds and keeps the folder; returns how many entries went. */
    public static int clearDir(File dir) {
        int count = 0;
        // listFiles is null for a missing folder, which gives 0; a null dir throws.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                // Only top-level entries that were deleted completely are counted, whatever they
                // held.
                if (deleteRecursively(child)) {
                    count++;
                }
            }
        }
        return count;
    }
}
