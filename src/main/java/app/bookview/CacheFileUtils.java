/*
 * Static helpers for the on-disk book cache and log files: deleting a book's folder or its .cdhh
 * and .m4a files, clearing cache, temp and HLS folders, measuring folder sizes, zipping folders
 * with an optional password, saving notes and screenshots, and writing crash reports. The two
 * upload paths take a map from zip file name to data file plus a list of zip files. A zip whose
 * name has a data file is sent with it, a zip without a partner is deleted, and data files that
 * matched no zip are deleted at the end. Crash reports flow from logException through
 * writeCrashLog to writeErrorReport.
 */
package app.bookview;

import net.lingala.zip4j.model.enums.EncryptionMethod;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.Toast;

import com.android.awsomedemo.DemoTool;
import com.domainname.ajvCPO3.R;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.database.HLSDatabase;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;
import java.util.UUID;

import app.parse.ApiTask;

import app.upload.ImageData;
import net.ZipDownloader;

import app.util.FileUtils;
import app.util.HashUtils;
import app.core.DateUtils;

import app.device.DeviceUtil;

import app.config.ServerConfig;

import app.log.AppLogger;

import net.lingala.zip4j.model.ZipParameters;

public final class CacheFileUtils {
    /**
     * Year-first pattern used by writeCrashLog as the timestamp prefix of each log file name, so
     * names sort by time.
     */
    public static SimpleDateFormat FILE_NAME_FORMAT = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

    /**
     * Replaces the file's contents with s, since FileWriter truncates, and closes the writer even
     * when write or flush throws; the IOException still reaches the caller.
     */
    public static void writeTextToFile(String s, File file) throws IOException {
        BufferedWriter bw = null;
        try {
            bw = new BufferedWriter(new FileWriter(file));
            bw.write(s);
            bw.flush();
        } finally {
            if (bw != null) {
                bw.close();
            }
        }
    }

    /**
     * Deletes every non-null value in the map; the keys play no part, and a failed delete is not
     * reported.
     */
    private static void deleteMappedFiles(HashMap<String, File> fileHashMap) {
        Set<String> s = fileHashMap.keySet();
        for (String k : s) {
            File file = fileHashMap.get(k);
            if (file != null) file.delete();
        }
    }

    private static boolean isAudioFile(File file) {
        String name = file.getName();
        return name.endsWith(".m4a");
    }

    /**
     * Removes only the .m4a files directly inside the book's audio folder; subfolders and other
     * files stay.
     */
    private static void deleteAudioFiles(int bookId) {
        File dir = new File(FileUtils.getBookAudioPath(bookId));
        // listFiles returns null when the folder is missing or cannot be read, and then nothing is
        // deleted.
        File[] files = dir.listFiles((parent, name) -> isAudioFile(new File(parent, name)));
        if (files != null) {
            for (File aFile : files) {
                aFile.delete();
            }
        }
    }

    private static boolean isEncryptedFile(File file) {
        String name = file.getName();
        return name.endsWith(".cdhh");
    }

    /**
     * Upload callback: both files are renamed only when the result pair's first element is the
     * string "1", replacing "android_" in each name with the prefix, so android_7.zip becomes
     * android_post_7.zip. A null result leaves both names as they were, and error is not
     * consulted.
     */
    private static void renameUploadedFiles(File dataFile, String prefix,
                                            File paraFile, Pair data, Throwable error) {
        if (data != null) {
            String dataResult = (String) data.first;
            if (dataResult.equals("1")) {
                String newDataFileName = dataFile.getName().replace("android_", prefix);
                dataFile.renameTo(new File(dataFile.getParent(), newDataFileName));
                String newParaFileName = paraFile.getName().replace("android_", prefix);
                paraFile.renameTo(new File(paraFile.getParent(), newParaFileName));
            }
        }
    }

    @SuppressLint("CheckResult")
    public static void uploadPendingFiles(String url,
                                          HashMap<String, File> fileHashMap,
                                          ArrayList<File> zipList) throws IOException {
        // The copy tracks data files not yet matched to a zip; whatever is left after the loop is
        // deleted by deleteMappedFiles.
        HashMap<String, File> copy = new HashMap<>(fileHashMap);
        for (File zipFile : zipList) {
            String zipFileName = zipFile.getName();
            File dataFile = fileHashMap.get(zipFileName);
            if (dataFile != null) {
                copy.remove(zipFileName);
                // A data file already carrying the android_post_ prefix is skipped, but it has
                // already been taken out of the copy, so it is not deleted either.
                if (dataFile.getName().startsWith("android_post_")) {
                    continue;
                }
                StringBuilder builder = new StringBuilder();
                String s;
                // The list entry is read as text: only its first line becomes the zippwd form
                // field, and an empty file gives an empty string.
                try (BufferedReader reader = new BufferedReader(new FileReader(zipFile))) {
                    s = reader.readLine();
                }
                if (s != null) {
                    builder.append(s);
                }
                String zipPwd = builder.toString();
                HashMap<String, String> dictString = new HashMap<>();
                dictString.put("zippwd", zipPwd);
                HashMap<String, ImageData> dictPara = new HashMap<>();
                ImageData imageData = new ImageData("zipfile", dataFile);
                dictPara.put("zipfile", imageData);
                ApiTask task = new ApiTask(url, dictString, dictPara);
                // The outcome reaches renameUploadedFiles through this subscriber, which receives
                // either a result pair or an error.
                ZipDownloader.upload(task)
                        .subscribe((data, error) -> renameUploadedFiles(dataFile, "android_post_", zipFile, data, error));
            } else {
                // A zip with no data file under its name is deleted without being sent.
                zipFile.delete();
            }
        }
        deleteMappedFiles(copy);
    }

    /**
     * Streams the file byte by byte through buffers as a PUT body, with 30-second connect and read
     * timeouts, and returns true only when the status code starts with 2. Any exception inside the
     * try, including getInputStream failing on an error status, gives false; failures before the
     * try (a malformed URL, opening the connection) and from close() in finally propagate as
     * IOException.
     */
    private static boolean putFileToUrl(String url, File file) throws IOException {
        boolean result = false;
        URL u = new URL(url);
        HttpURLConnection conn = (HttpURLConnection) u.openConnection();
        conn.setDoInput(true);
        conn.setDoOutput(true);
        conn.setConnectTimeout(30000);
        conn.setReadTimeout(30000);
        conn.setRequestMethod("PUT");
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        BufferedOutputStream bos = null;
        BufferedInputStream bis = null;
        InputStream inputStream = null;
        try {
            bos = new BufferedOutputStream(conn.getOutputStream());
            bis = new BufferedInputStream(new FileInputStream(file));
            int read;
            while ((read = bis.read()) != -1) {
                bos.write(read);
            }
            bos.flush();
            // The response stream is opened before reading the status code, and it is closed in
            // finally with the other streams.
            inputStream = conn.getInputStream();
            String temp = String.valueOf(conn.getResponseCode());
            if (temp.startsWith("2")) {
                result = true;
            }
        } catch (Exception e) {
            result = false;
        } finally {
            if (bos != null) {
                bos.close();
            }
            if (bis != null) {
                bis.close();
            }
            if (inputStream != null) {
                inputStream.close();
            }
            conn.disconnect();
        }
        return result;
    }

    /**
     * Sends the pair synchronously, each file to url plus its own name, and deletes both only when
     * both PUTs succeed; when the zip's PUT fails, the data file is not sent. Unmatched zips and
     * unmatched data files are deleted as in uploadPendingFiles.
     */
    public static void uploadFilePairs(String url, HashMap<String, File> fileHashMap, ArrayList<File> zipList, boolean isCrashFile)
            throws IOException {
        HashMap<String, File> copy = new HashMap<>(fileHashMap);
        for (File zipFile : zipList) {
            String zipFileName = zipFile.getName();
            File dataFile = fileHashMap.get(zipFileName);
            if (dataFile != null) {
                copy.remove(zipFileName);
                if (putFileToUrl(url + zipFileName, zipFile) && putFileToUrl(url + dataFile.getName(), dataFile)) {
                    zipFile.delete();
                    dataFile.delete();
                }
            } else {
                zipFile.delete();
            }
        }
        deleteMappedFiles(copy);
    }

    public static void saveBitmap(Bitmap bitmap) {
        File file = FileUtils.getScreenshotFile();
        FileUtils.saveBitmap(bitmap, file);
    }

    /**
     * Members for whom isTypeTwo is false write to the user book folder, others to the guest book
     * folder. The old file is deleted and recreated, then written as UTF-8; an IOException is only
     * printed, so the caller cannot tell that the save failed.
     */
    public static void saveNoteJson(int bid, String bodyJson) {
        try {
            File file;
            if (!BaseApplication.instance.getMember().isTypeTwo()) {
                file = FileUtils.getUserBookFile(bid, "meltetor_note.json");
            } else {
                file = FileUtils.getGuestBookFile(bid, "meltetor_note.json");
            }
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            Writer writer = new OutputStreamWriter(new FileOutputStream(file.getAbsolutePath(), false), "UTF-8");
            writer.write(bodyJson);
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Zips at most the first three entries listFiles returns (the loop stops after index 2), whose
     * order is not fixed, then deletes every entry inside the folder while keeping the folder
     * itself. A path that is not a folder is deleted instead.
     */
    public static void zipAndClearDir(File targetDir, File zipFile, String zipPwd) throws net.lingala.zip4j.exception.ZipException {
        if (targetDir.isDirectory()) {
            File[] files = targetDir.listFiles();
            ArrayList<File> fileList = new ArrayList<>();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    fileList.add(files[i]);
                    if (i == 2) {
                        break;
                    }
                }
                if (!fileList.isEmpty()) {
                    zipFiles(zipFile, zipPwd, fileList);
                }
            }
            File[] deleteFiles = targetDir.listFiles();
            for (File deleteFile : deleteFiles) {
                FileUtils.deleteRecursively(deleteFile);
            }
        } else {
            targetDir.delete();
        }
    }

    /**
     * Archives every top-level entry, then deletes the folder itself as well as its contents; an
     * empty folder gives no zip.
     */
    public static void zipAllAndClear(File targetDir, File zipFile, String zipPwd) throws net.lingala.zip4j.exception.ZipException {
        if (targetDir.isDirectory()) {
            File[] files = targetDir.listFiles();
            ArrayList<File> fileList = new ArrayList<>();
            if (files != null) {
                Collections.addAll(fileList, files);
                if (!fileList.isEmpty()) {
                    zipFiles(zipFile, zipPwd, fileList);
                }
            }
            FileUtils.deleteRecursively(targetDir);
        } else {
            targetDir.delete();
        }
    }

    /**
     * A non-empty password turns on ZIP_STANDARD encryption for the added entries; a null or empty
     * password gives a plain archive. Deflate at normal level is used either way.
     */
    private static void zipFiles(File file, String pwd, ArrayList<File> fileList) throws net.lingala.zip4j.exception.ZipException {
        ZipParameters zipParameters = new ZipParameters();
        zipParameters.setCompressionMethod(net.lingala.zip4j.model.enums.CompressionMethod.DEFLATE);
        zipParameters.setCompressionLevel(net.lingala.zip4j.model.enums.CompressionLevel.NORMAL);
        net.lingala.zip4j.ZipFile zipFile;
        if (!TextUtils.isEmpty(pwd)) {
            zipParameters.setEncryptFiles(true);
            zipParameters.setEncryptionMethod(EncryptionMethod.ZIP_STANDARD);
            zipFile = new net.lingala.zip4j.ZipFile(file, pwd.toCharArray());
        } else {
            zipFile = new net.lingala.zip4j.ZipFile(file);
        }
        zipFile.addFiles(fileList, zipParameters);
    }

    /**
     * Uses the external cache folder when FileUtils reports an SD card, otherwise the app's
     * internal cache, and deletes its contents but keeps the folder.
     */
    public static void clearCacheDir() {
        File dir = FileUtils.isSdCardAvailable() ? FileUtils.getExternalCacheDir() : BaseApplication.instance.getCacheDir();
        File[] fl = dir.listFiles();
        if (fl != null) {
            if (fl.length == 0) return;
            for (File aFl : fl) {
                FileUtils.deleteRecursively(aFl);
            }
        }
    }

    public static void deleteBookAudioAsync(int bookId) {
        // Runs on the shared executor, so the caller returns before the files are gone.
        BaseApplication.instance.executor.execute(() -> deleteAudioFiles(bookId));
    }

    /**
     * The folder is first renamed with a _delete and millisecond suffix, so its original path is
     * released before the slower recursive delete runs.
     */
    public static void deleteBookCacheDir(int bookId) {
        File bookDir = new File(FileUtils.getBookDir().getAbsolutePath(), String.valueOf(bookId));
        if (bookDir.exists()) {
            File renamed = new File(bookDir.getAbsolutePath() + "_delete" + System.currentTimeMillis());
            bookDir.renameTo(renamed);
            FileUtils.deleteRecursively(renamed);
        }
    }

    /**
     * Resets HLSDatabase, empties the book folder and the network cache, and recreates the book
     * folder; the returned count is the one clearDir reported for the book folder only.
     */
    public static int resetHlsCache() {
        File hlsCacheFile = FileUtils.getBookDir();
        HLSDatabase.reset();
        int count = FileUtils.clearDir(hlsCacheFile);
        File NetworkCacheFile = FileUtils.getNetworkCacheDir();
        FileUtils.clearDir(NetworkCacheFile);
        hlsCacheFile.mkdirs();
        return count;
    }

    /**
     * Same rename-then-delete order as deleteBookCacheDir, then the temp folder is recreated; a
     * temp folder that does not exist is left missing.
     */
    public static void resetCacheDirectory() {
        File file = FileUtils.getTempDir();
        if (file.exists()) {
            File desFile = new File(file.getAbsolutePath() + "_delete" + System.currentTimeMillis());
            file.renameTo(desFile);
            FileUtils.deleteRecursively(desFile);
            file.mkdirs();
        }
    }

    /**
     * Deletes only .cdhh files directly in the book folder, keeping the folder and every other
     * file.
     */
    public static void deleteEncryptedFiles(int bookId) {
        File bookDir = new File(FileUtils.getBookDir().getAbsolutePath(), String.valueOf(bookId));
        if (bookDir.exists()) {
            File[] files = bookDir.listFiles((dir, name) -> isEncryptedFile(new File(dir, name)));
            if (files != null) {
                for (File aFile : files) {
                    aFile.delete();
                }
            }
        }
    }

    /**
     * Recursively sums file lengths, checking cancellation once per folder visited. A cancelled
     * task makes each folder reached afterwards count as 0 while sizes already added stay, so a
     * cancelled run returns a partial total; a null task never cancels.
     */
    public static long calculateDirSize(File dir, AsyncTask task) {
        long size = 0;
        if (dir.exists()) {
            if (task != null && task.isCancelled()) {
                return 0;
            }
            for (File file : dir.listFiles()) {
                if (file.isDirectory()) {
                    size += calculateDirSize(file, task);
                } else {
                    size += file.length();
                }
            }
        }
        return size;
    }

    /**
     * Uses an empty tag, so the header line starts with the (-.-) marker.
     */
    public static boolean logException(Throwable e) {
        return writeCrashLog(e, "");
    }

    /**
     * Returns true even when the write fails; false only for a null exception. Without an SD card
     * the log goes to internal storage (FileUtils.getCrashLogDir).
     */
    private static boolean writeCrashLog(Throwable exception, String tag) {
        // Example: the message "boom" with the empty tag gives the header line "(-.-)boom". The
        // name is the timestamp, a dash, HashUtils.encode of a random UUID and .slog, with dict-
        // in front in dict mode, so two crashes in the same second still get separate files.
        if (exception == null) return false;
        exception.printStackTrace();
        StackTraceElement[] elements = exception.getStackTrace();
        String errorTag = tag + "(-.-)" + exception.getMessage();
        String errorLocalizedString = exception.getLocalizedMessage();
        String fileName = FILE_NAME_FORMAT.format(new Date(System.currentTimeMillis())) + "-" + HashUtils.encode(UUID.randomUUID().toString()) + ".slog";
        if (ServerConfig.isDictMode()) {
            fileName = "dict-" + fileName;
        }
        File crashFolder = FileUtils.getCrashLogDir();
        if (!crashFolder.exists()) {
            crashFolder.mkdirs();
        }
        File errorLogFile = new File(crashFolder, fileName);
        try (FileWriter fileWriter = new FileWriter(errorLogFile)) {
            writeErrorReport(elements, errorTag, errorLocalizedString, fileWriter);
            // AppLogger is called only after the report was written without an IOException.
            AppLogger.logException(exception);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return true;
    }

    private static void writeErrorReport(StackTraceElement[] elements, String errorTag, String errorLocalizedString,
                                         FileWriter fileWriter) throws IOException {
        // appType, userId and both tokens start at -1; the tokens are read from appConfig when
        // appInfo is non-null, and userId only when a member is present.
        String time = DateUtils.getDateFormat().format(new Date(System.currentTimeMillis()));
        int appType = -1;
        if (BaseApplication.instance.appInfo != null) {
            appType = BaseApplication.instance.appInfo.appType;
        }
        int userId = -1;
        String pkn = BaseApplication.instance.getPackageName();
        String app_token = "-1";
        String device_token = "-1";
        if (BaseApplication.instance.appInfo != null) {
            app_token = BaseApplication.instance.appConfig.appKey;
            device_token = BaseApplication.instance.appConfig.token;

        }
        if (BaseApplication.instance.getMember() != null) {
            userId = BaseApplication.instance.getMember().id;
        }
        // One key:value pair per line, then the tag line, the localized message and one line per
        // stack frame; a null message is written as the text null.
        fileWriter.write("date:" + time + "\n");
        fileWriter.write("app_name:" + BaseApplication.instance.getString(com.umeng.umzid.R.string.app_name) + "\n");
        fileWriter.write("app_id:YOUR_APP_ID\n");
        fileWriter.write("app_version:" + DemoTool.socialETeemo() + "\n");
        fileWriter.write("build_version_code:17496\n");
        fileWriter.write("build_version_name:2.150.357\n");
        fileWriter.write("app_package_name:" + pkn + "\n");
        fileWriter.write("app_type:" + appType + "\n");
        fileWriter.write("app_market:" + BaseApplication.instance.marketId + "\n");
        fileWriter.write("app_token:" + app_token + "\n");
        fileWriter.write("device_token:" + device_token + "\n");
        fileWriter.write("user_id:" + userId + "\n");
        fileWriter.write("model:" + Build.MODEL + "\n");
        fileWriter.write("version>release-sdk_int:" + Build.VERSION.RELEASE + " - " + Build.VERSION.SDK_INT + "\n");
        fileWriter.write("brand-device:" + Build.BRAND + " - " + Build.DEVICE + "\n");
        fileWriter.write("board:" + Build.BOARD + "\n");
        fileWriter.write("manufacturer:" + Build.MANUFACTURER + "\n");
        fileWriter.write("hardware:" + Build.HARDWARE + "\n");
        fileWriter.write("fingerprint:" + Build.FINGERPRINT + "\n");
        fileWriter.write("bootloader:" + Build.BOOTLOADER + "\n");
        fileWriter.write("display:" + Build.DISPLAY + "\n");
        fileWriter.write("product:" + Build.PRODUCT + "\n");
        fileWriter.write("device_pad_type:" + DeviceUtil.getPadType() + "\n");
        fileWriter.write(errorTag + "\n");
        fileWriter.write(errorLocalizedString + "\n");
        for (StackTraceElement element : elements) {
            fileWriter.write(element.toString() + "\n");
        }
        fileWriter.flush();
    }

    /**
     * Calls each FileUtils folder getter and discards the result; if one throws, the rest are
     * skipped, the exception is logged and a long toast with sts_14001 is shown.
     */
    public static void checkStorageDirs() {
        try {
            FileUtils.getBookDir();
            FileUtils.getTempDir();
            FileUtils.getImageDir();
            FileUtils.getDownloadDir();
            FileUtils.getCrashLogDir();
            FileUtils.getUploadLogDir();
        } catch (Exception e) {
            AppLogger.logException(e);
            Toast.makeText(BaseApplication.instance, R.string.sts_14001, Toast.LENGTH_LONG).show();
        }
    }
}
