/*
 * Sends every tagged line through one synchronized print step. That step writes to logcat when
 * AppLogger.enabled is set, and appends a timestamped line to AppLogger's log file unless the
 * current options turn file writing off. Tagged instances only carry a tag; formatting and output
 * are shared static code. initWithOptions replaces the static options and then asks the uploader
 * to send the file, so an upload happens on every init.
 */
package app.logging;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.log.AppLogger;
import app.log.LogUploader;

/**
 * Tagged logging for the app's own log: each line goes to logcat (while AppLogger.enabled) and is
 * appended to the day's log file (AppLogger.getLogFile()). init/initWithOptions send that file on
 * with the given LogUploader.
 */
public class LogFacade {

    /** What the facade does with a line besides logcat. */
    public static class LogOptions {
        /** Append each line to the day's log file. */
        public boolean writeToFile = true;
    }

    /**
     * File writing is on by default, so lines logged before init are still appended.
     */
    private static LogOptions options = new LogOptions();

    /** A logger bound to one tag. */
    public static class Tagged {
        private final String tag;

        Tagged(String tag) {
            this.tag = tag;
        }

        public void debug(String format, Object... args) {
            print(Log.DEBUG, tag, format(format, args));
        }

        public void info(String format, Object... args) {
            print(Log.INFO, tag, format(format, args));
        }
    }

    public static Tagged tag(String tag) {
        return new Tagged(tag);
    }

    /**
     * The whole stack trace is written as a single ERROR entry under the tag "exception". A null
     * throwable writes nothing.
     */
    public static void logThrowable(Throwable throwable) {
        if (throwable == null) return;
        StringWriter sw = new StringWriter();
        throwable.printStackTrace(new PrintWriter(sw));
        print(Log.ERROR, "exception", sw.toString());
    }

    public static void init(LogUploader uploader) {
        initWithOptions(uploader, new LogOptions());
    }

    public static void initWithOptions(LogUploader uploader, LogOptions logOptions) {
        options = logOptions;
        uploader.upload();
    }

    private static String format(String format, Object... args) {
        // With no arguments the text is used as it is and never passes through String.format. So
        // ("50%") prints unchanged, while ("%d%%", 50) also prints "50%".
        return args == null || args.length == 0 ? format : String.format(Locale.getDefault(), format, args);
    }

    /**
     * synchronized, so appends from concurrent callers do not interleave inside the file.
     */
    private static synchronized void print(int level, String tag, String msg) {
        if (AppLogger.enabled) {
            Log.println(level, tag, msg);
        }
        if (!options.writeToFile) return;
        File file = AppLogger.getLogFile();
        // A null file from AppLogger skips the file step, but the logcat output above has already
        // happened.
        if (file == null) return;
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) dir.mkdirs();
        // Each line is prefixed with the time of day only, for example "14:03:07.512 tag: msg",
        // with no date.
        String time = new SimpleDateFormat("HH:mm:ss.SSS", Locale.getDefault()).format(new Date());
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(time + " " + tag + ": " + msg + "\n");
        } catch (IOException e) {
            // A failed write is reported only to logcat and is not retried, so that line is
            // missing from the file.
            Log.w("LogFacade", "log file not written", e);
        }
    }
}
