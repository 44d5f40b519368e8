/*
 * Sends debug lines to logcat, under the WordMemory tag for log and print or the caller's tag for
 * J. writeLog also appends each line, prefixed with the current time in milliseconds, to a file
 * under the app's files directory.
 */
package com.bravano.vvportal.wordmemory.tools;

import android.util.Log;

/** Debug log of the word-memory pages and the request code that shares it. */
public class Logger {
    private static final String TAG = "WordMemory";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void print(String msg) {
        Log.d(TAG, msg);
    }

    public static void J(String tag, String msg) {
        Log.d(tag, msg);
    }

    /** Logs a line and keeps it in the word-memory log file (files/log/wordmemory.log). */
    public static void writeLog(String tag, String msg) {
        Log.i(tag, msg);
        try {
            java.io.File dir = new java.io.File(com.bravano.vvportal.BaseApplication.instance.getFilesDir(), "log");
            // If the directory cannot be made, the FileWriter below throws, and that IOException
            // is only logged.
            if (!dir.exists()) dir.mkdirs();
            // true opens the file in append mode, so it grows with every call and is never trimmed
            // here.
            try (java.io.FileWriter writer = new java.io.FileWriter(new java.io.File(dir, "wordmemory.log"), true)) {
                writer.write(System.currentTimeMillis() + " " + tag + ": " + msg + "\n");
            }
        } catch (java.io.IOException e) {
            Log.e(TAG, "writeLog failed", e);
        }
    }
}
