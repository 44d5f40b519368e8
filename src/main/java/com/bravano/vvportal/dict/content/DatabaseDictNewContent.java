/*
 * Opens one process-wide Room database for dictionary content at the file path given by FileUtils.
 * It is encrypted through SQLCipher's SupportFactory whenever the native library loads.
 * getInstance builds it lazily with double-checked locking on the volatile field, so every later
 * call returns that same instance and ignores the Context it is given. getDictDao exposes the DAO
 * over it.
 */
package com.bravano.vvportal.dict.content;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SupportFactory;

import app.db.CipherMigrationHook;

import dao.DictTable;

import app.util.FileUtils;

public abstract class DatabaseDictNewContent extends RoomDatabase {

    private static volatile DatabaseDictNewContent instance;

    private static DatabaseDictNewContent createDatabase(Context context) {
        /* 密钥 */
        String key = "DICT_DB_KEY_PLACEHOLDER";
        // SQLCipher's getBytes turns the passphrase characters into the key bytes. SupportFactory
        // holds these bytes together with the migration hook and opens the file with them.
        byte[] keyCh = SQLiteDatabase.getBytes(key.toCharArray());
        SupportFactory sqlFactory = new SupportFactory(keyCh, new CipherMigrationHook());

        String path = FileUtils.getDictContentDbFile().getAbsolutePath();
        RoomDatabase.Builder<DatabaseDictNewContent> builder = Room.databaseBuilder(context, DatabaseDictNewContent.class, path);
        try {
            // loadLibs runs before openHelperFactory, so when it throws UnsatisfiedLinkError the
            // builder keeps Room's default open helper rather than one that needs native code.
            SQLiteDatabase.loadLibs(context);
            builder.openHelperFactory(sqlFactory);
        } catch (UnsatisfiedLinkError e) {
            // A JVM host without SQLCipher's native library opens the file through the framework SQLite.
        }
        return builder.build();
    }

    public static DatabaseDictNewContent getInstance(Context context) {
        if (instance == null) {
            synchronized (DatabaseDictNewContent.class) {
                if (instance == null) {
                    instance = createDatabase(context);
                }
            }
        }

        return instance;
    }

    public abstract DictTable getDictDao();
}
