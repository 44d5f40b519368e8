/*
 * Holds one process-wide Room database file, "DictLocal.db", which exposes DAOs for hot words,
 * search history and dictionary favourites. getInstance builds it lazily on the first call using
 * double-checked locking on a volatile field, so every later caller receives the same object.
 * createDatabase derives a password from buildPassword, creates an SQLCipher SupportFactory from
 * it, and then builds the database with the Room builder's default options.
 */
package com.bravano.vvportal.dict.main.data;

import android.content.Context;
import android.util.Log;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.android.awsomedemo.DemoTool;
import com.bravano.vvportal.BaseApplication;

import dao.DictFavDao;
import dao.HotWordDao;
import dao.SearchHistoryDao;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SupportFactory;

/**
 * 词典本地数据库
 */
public abstract class DatabaseDictLocal extends RoomDatabase {

    private static String TAG = "Dict_Localdb";

    /**
     * volatile so a thread that skips the lock still sees a fully constructed database.
     */
    private static volatile DatabaseDictLocal instance;

    public abstract HotWordDao getHotWordDao();
    public abstract SearchHistoryDao getSearchHistoryDao();
    public abstract DictFavDao getDictFavDao();

    private static DatabaseDictLocal createDatabase(Context context) {
        // The password bytes come from the characters of buildPassword's result, seeded with the
        // decimal text of a fixed integer.
        final byte[] password = SQLiteDatabase.
                getBytes(buildPassword(String.valueOf(1573440322)).toCharArray());
        //supportFactory 未传给 builder
        SupportFactory supportFactory = new SupportFactory(password);
        Log.e(TAG, " 词典本地数据库建立完成DictLocal.db");
        RoomDatabase.Builder<DatabaseDictLocal> builder =
                Room.databaseBuilder(context, DatabaseDictLocal.class, "DictLocal.db");
        return builder.build();
    }

    /**
     * Five parts are combined in a fixed order by DemoTool.socialESona; BaseApplication.instance
     * and its appConfig must already be set, or this throws a NullPointerException.
     */
    private static String buildPassword(String apk_key_md5) {
        String[] strings = {BaseApplication.instance.appConfig.keyPrefix,
                DemoTool.socialEQuinn(),
                apk_key_md5,
                "2",
                BaseApplication.instance.keySuffix};

        Log.e(TAG, " 词典本地数据库密码 ");
        return DemoTool.socialESona(strings);
    }

    /**
     * Only the context from the first successful call is used to build the database; contexts
     * passed on later calls are ignored.
     */
    public static DatabaseDictLocal getInstance(Context context) {
        if (instance == null) {
            synchronized (DatabaseDictMain.class) {
                if (instance == null)
                    instance = createDatabase(context);
            }
        }
        return instance;
    }

}
