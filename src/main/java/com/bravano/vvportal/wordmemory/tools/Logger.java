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
}
