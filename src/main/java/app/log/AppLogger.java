/*
 * Routes app logging two ways: the tagged methods go to android.util.Log only while the static
 * enabled flag is set, and the untagged ones go through LogFacade under the "vvp" tag with a
 * prefix naming the current process. The static initializer fixes one dated log file,
 * "yyyy-MM-dd-log.txt" in FileUtils.getLogDir(). uploadLogFile hands that file's name and folder
 * to a LogUploader and initialises LogFacade. Several methods only forward to others.
 */
package app.log;

import android.util.Log;

import com.bravano.vvportal.BaseApplication;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.config.ServerConfig;
import app.logging.LogFacade;
import app.util.FileUtils;

public class AppLogger {

    /**
     * Gates only the android.util.Log calls; the LogFacade paths (logVvp, logDict, logException)
     * ignore it.
     */
    public static boolean enabled;
    private static File logFile;

    static {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // The date comes from class-load time, so a process that keeps running past midnight keeps
        // the earlier day's file name.
        String file = sdf.format(new Date(System.currentTimeMillis())) + "-log.txt";
        logFile = new File(FileUtils.getLogDir(), file);

        enabled = false;
    }

    public static void logApi(String msg) {
        if (enabled) {
            Log.v("API", msg);
        }
    }

    public static void debug(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        if (enabled) {
            Log.e(tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        if (enabled) {
            Log.i(tag, msg);
        }
    }

    public static void logInfo(String msg) {
        logVvp(msg);
    }

    public static void logInfo(String tag, String msg) {
        info(tag, msg);
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void log(String msg) {
        logVvp(msg);
    }

    public static void verbose(String msg) {
        logVvp(msg);
    }

    public static void error(Throwable throwable) {
        logException(throwable);
    }

    public static void verbose(String tag, String msg) {
        if (enabled) {
            Log.v(tag, msg);
        }
    }

    public static void deleteLogFile() {
        // Deletion runs on the application's executor, so the caller does not wait for file I/O.
        BaseApplication.instance.executor.execute(new Runnable() {
            @Override
            public void run() {
                if (logFile.exists()) logFile.delete();
            }
        });
    }

    public static void logVvpArgs(String msg) {
        // BaseApplication.instance must already exist; the prefix tells main-process lines from
        // the other process's lines in the shared log.
        String pro = BaseApplication.instance.isMainProcess ? "mainPro:" : "arPro:";
        LogFacade.tag("vvp").debug("%s%s", pro, msg);
    }

    public static void logDict(String msg) {
        LogFacade.tag("dict").info(msg);
    }

    public static void logException(Throwable throwable) {
        LogFacade.logThrowable(throwable);
    }

    public static File getLogFile() {
        return logFile;
    }

    public static void logVvp(String msg) {
        String pro = BaseApplication.instance.isMainProcess ? "mainPro:" : "arPro:";
        LogFacade.tag("vvp").info("%s%s", pro, msg);
    }

    public static void logChunked(String msg) {
        // Android's logcat cuts long lines, so the message is split into pieces of this size.
        int pageSize = 2000; // 每页显示的字符长度

        // A 4500-char message gives i = 0..2 and slices [0,2000), [2000,4000), [4000,4500). An
        // exact multiple such as 4000 also runs to i = 2 and logs a final empty slice, and an
        // empty message logs one empty line.
        for (int i = 0; i <= msg.length() / pageSize; i++) {
            int start = i * pageSize;
            int end = (i + 1) * pageSize;
            logVvp(msg.substring(start, Math.min(end, msg.length())));
        }
    }

    public static void uploadLogFile() {
        LogUploader uploader = new LogUploader()
                .setFileName(logFile.getName())
                .setDirPath(logFile.getParent());

        // Outside stage, LogFacade gets the uploader alone; on stage it also gets a default
        // LogOptions.
        if (!ServerConfig.isStage()) {
            LogFacade.init(uploader);
        } else {
            LogFacade.initWithOptions(uploader, new LogFacade.LogOptions());
        }
    }

    public static void logPrefixed(String msg) {
        String prefix = BaseApplication.instance.isMainProcess ? "mainPro:" : "arPro:";
        LogFacade.tag("vvp").info("%s%s", prefix, msg);
    }
}
