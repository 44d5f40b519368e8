/*
 * Keeps one Room handle per process for the HLS cache, opened on first use at the absolute path of
 * hls.db in the book folder. closeInstance, and reset through it, close and drop that handle so
 * the next getInstance reopens the file. A DAO taken before closing still belongs to the closed
 * handle.
 */
package com.bravano.vvportal.database;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import java.io.File;

import app.hls.HlsDataDao;
import app.hls.HlsInfoDao;
import app.util.FileUtils;

/**
 * The offline HLS cache (playlist head/foot/key and segments), stored as "hls.db" in the book
 * folder, so clearing that folder removes it.
 */
public abstract class HLSDatabase extends RoomDatabase {

    /**
     * volatile so the unlocked null check in getInstance sees a handle only after another thread
     * has fully built and published it.
     */
    private static volatile HLSDatabase instance;

    public static HLSDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (HLSDatabase.class) {
                // Second check under the class lock: two threads that both saw null build only one
                // handle.
                if (instance == null) {
                    // The book folder is read only when the handle is first built; the open handle
                    // keeps that file until closeInstance.
                    String path = new File(FileUtils.getBookDir(), "hls.db").getAbsolutePath();
                    instance = Room.databaseBuilder(context.getApplicationContext(), HLSDatabase.class, path)
                            .build();
                }
            }
        }
        return instance;
    }

    /**
     * Closes the open database, if any; the next getInstance opens it again.
     */
    public static synchronized void closeInstance() {
        // Uses the same class lock as the build in getInstance, so a close cannot interleave with
        // a half-finished open.
        if (instance != null) {
            instance.close();
            instance = null;
        }
    }

    /**
     * Closes the database before its file is removed with the book folder.
     */
    public static void reset() {
        closeInstance();
    }

    public abstract HlsDataDao hlsDataDao();

    public abstract HlsInfoDao hlsInfoDao();
}
