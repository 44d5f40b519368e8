/*
 * Room database for word-learning data, with one instance per member id and package name held in
 * an LRU cache. getInstance looks up the cache, takes the class lock on a miss and checks again,
 * and only then calls buildDatabase and stores the result. buildDatabase places the file under the
 * app's external files directory in /book/<package>/<member id>/ and registers two migrations, so
 * a version 1 file is upgraded step by step to version 3. Room's generated subclass implements the
 * DAO accessors.
 */
package com.bravano.vvportal.wordmemory.database;

import android.content.Context;
import android.util.LruCache;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.bravano.vvportal.BaseApplication;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SupportFactory;

import app.core.CommonUtil;
import app.core.TrialManager;
import app.db.CipherMigrationHook;

import app.study.BlockDao;
import app.study.PreferenceDao;
import app.study.ReviewDao;
import app.study.SearchHistoryDao;
import app.study.UserDataDao;
import app.study.VersionDao;

public abstract class WordsDatabase extends RoomDatabase {
    private static volatile WordsDatabase instance;
    /**
     * LruCache counts each entry as size 1 unless sizeOf is overridden, so it holds up to 100
     * databases and drops the least recently used one beyond that. LruCache get and put are
     * synchronized internally.
     */
    public static LruCache<String, WordsDatabase> instanceCache = new LruCache<>(100);

    /**
     * The column must be added before the UPDATE runs. For example, a word whose t_status row has
     * learn_flag 0 and familiar_flag 1 ends up with learnFlag 1, and a word with no t_status row
     * keeps 0.
     */
    private static Migration migration1To2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // 为 t_words 表添加 learnFlag 列，默认值为 0
            database.execSQL("ALTER TABLE t_words ADD COLUMN learnFlag INTEGER NOT NULL DEFAULT 0");

            // 新增字段 learnFlag
            // 若单词在 t_status 表中满足 learn_flag = 1 或 familiar_flag = 1 设置为 1
            database.execSQL(
                    "UPDATE t_words " +
                            "SET learnFlag = 1 " +
                            "WHERE wid IN ( " +
                            "    SELECT word_id " +
                            "    FROM t_status " +
                            "    WHERE learn_flag = 1 OR familiar_flag = 1 " +
                            ")"
            );
        }
    };

    /**
     * SQLite only allows adding a NOT NULL column to a table with existing rows when the column
     * has a non-null default, which is why DEFAULT 0 is given.
     */
    private static Migration migration2To3 = new Migration(2, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // 为 t_ver 表添加 apitime 列，默认值为 0
            database.execSQL("ALTER TABLE t_ver ADD COLUMN apitime INTEGER NOT NULL DEFAULT 0");
        }
    };


    public abstract VersionDao versionDao();

    public abstract BlockDao blockDao();

    public abstract ReviewDao reviewDao();

    public abstract UserDataDao userDataDao();

    public abstract SearchHistoryDao searchHistoryDao();

    public abstract PreferenceDao preferenceDao();



    /**
     * uid is used only to derive the key bytes, from the string TrialManager.md5 returns for
     * packageName followed by uid; the file location depends on the member id instead.
     */
    private static WordsDatabase buildDatabase(Context context, String packageName, String uid) {

        byte[] keyBytes = SQLiteDatabase.getBytes(
                TrialManager.md5(
                        packageName + uid
                ).toCharArray()
        );
        // The factory is created but not handed to the builder
        SupportFactory supportFactory = new SupportFactory(keyBytes, new CipherMigrationHook());

        // If external storage is unavailable, getExternalFilesDir returns null and this line
        // throws before any database is built.
        String dbPath = context.getExternalFilesDir(null).getPath() + "/book/" + packageName + "/" + BaseApplication.instance.getMember().id + "/wordsdatabase.db";

        // The directory has to exist before Room opens the file, because SQLite does not create
        // missing parent directories.
        CommonUtil.ensureDir(context.getExternalFilesDir(null).getPath() + "/book/" + packageName + "/" + BaseApplication.instance.getMember().id);

        // Each callback only calls super, so opening adds no custom behaviour. No destructive
        // fallback is set, so an on-disk version with no migration path makes Room throw when the
        // database is first opened.
        return Room.databaseBuilder(context, WordsDatabase.class, dbPath)
                .addCallback(
                        new RoomDatabase.Callback() {
                            @Override
                            public void onCreate(SupportSQLiteDatabase db) {
                                super.onCreate(db);
                            }

                            @Override
                            public void onDestructiveMigration(SupportSQLiteDatabase db) {
                                super.onDestructiveMigration(db);
                            }

                            @Override
                            public void onOpen(SupportSQLiteDatabase db) {
                                super.onOpen(db);
                            }
                        }
                )
                .addMigrations(migration1To2)
                .addMigrations(migration2To3)
                .build();
    }

    /**
     * The cache key is the member id followed directly by packageName; for example, member 42 and
     * package com.a give "42com.a". uid is not part of the key, so calls that differ only in uid
     * return the same instance.
     */
    public static WordsDatabase getInstance(Context context, String packageName, String uid) {
        // The cache lookup goes into a local, so concurrent callers for different keys each get
        // their own instance.
        String key = BaseApplication.instance.getMember().id + packageName;
        WordsDatabase db = instanceCache.get(key);
        if (db == null) {
            synchronized (WordsDatabase.class) {
                // Checked again under the lock because another thread may have built and cached
                // this key between the first lookup and taking the lock.
                db = instanceCache.get(key);
                if (db == null) {
                    db = buildDatabase(context, packageName, uid);
                    instanceCache.put(key, db);
                }
            }
        }
        return db;
    }

}
