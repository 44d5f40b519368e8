/*
 * Uploads one log file to the log server as a multipart form. The file name goes in a form field
 * and the file itself in the "logfile" part. upload builds the path from the two fields that the
 * chained setters fill in. It subscribes to the request's result and writes only success or
 * failure to logcat.
 */
package app.log;

import android.annotation.SuppressLint;
import android.util.Log;

import java.io.File;
import java.util.HashMap;

import app.config.ServerConfig;
import app.parse.ApiTask;
import app.upload.ImageData;
import net.ZipDownloader;

/**
 * Sends one log file (dirPath/fileName) to the log server (ServerConfig.tempLogUrl) as a
 * multipart upload through the app's request path (ZipDownloader).
 */
public class LogUploader {

    private String fileName;
    private String dirPath;

    public LogUploader setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public LogUploader setDirPath(String dirPath) {
        this.dirPath = dirPath;
        return this;
    }

    /** Does nothing when the file is missing or empty. */
    @SuppressLint("CheckResult")
    public void upload() {
        File file = new File(dirPath, fileName);
        // A directory, a missing path or a zero-length file all stop here, so an empty upload is
        // never sent.
        if (!file.isFile() || file.length() == 0) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("file_name", fileName);
        HashMap<String, ImageData> files = new HashMap<>();
        files.put("logfile", new ImageData("logfile", file));
        ZipDownloader.upload(new ApiTask(ServerConfig.tempLogUrl, params, files))
                .subscribe(result -> Log.i("LogUploader", "log uploaded: " + fileName),
                        error -> Log.w("LogUploader", "log upload failed: " + fileName, error));
    }
}
