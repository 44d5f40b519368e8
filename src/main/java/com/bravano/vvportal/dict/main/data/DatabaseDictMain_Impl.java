/*
 * Implements DatabaseDictMain for Room. createOpenHelper supplies the callbacks that create the
 * three tables and the master table on a fresh file, drop them on a destructive migration, and
 * check on every open that each table still matches the expected columns. Each DAO getter creates
 * its implementation once, under a lock on the database, and reuses it after that. clearAllTables
 * empties every table in one transaction and then compacts the file, and createInvalidationTracker
 * names the tables whose changes Room reports to observers.
 */
package com.bravano.vvportal.dict.main.data;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.dao.TimeOffsetDao;
import app.dao.TimeOffsetDaoImpl;
import dao.HotWordDao;
import dao.HotWordDaoImpl;
import dao.PrimaryHotWordDao;
import dao.PrimaryHotWordDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room.databaseBuilder locates this class by appending _Impl to the abstract class's name.
 */
public final class DatabaseDictMain_Impl extends DatabaseDictMain {
    /**
     * Each DAO is created on first request; volatile lets the unlocked check see an instance that
     * another thread created.
     */
    private volatile TimeOffsetDao _timeOffsetDao;
    private volatile HotWordDao _hotWordDao;
    private volatile PrimaryHotWordDao _primaryHotWordDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Schema version is 1; the hash pair below identifies this schema and is compared with the
        // stored hash on open.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // id is a plain INTEGER primary key without AUTOINCREMENT, so the inserting code
                // supplies the row id; both times are NOT NULL.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `time_offset` (`id` INTEGER NOT NULL, `serverTime` INTEGER NOT NULL, `localTime` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                // hotWord and primaryHotWord share one layout: an autoincremented item_id and two
                // nullable TEXT columns.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `hotWord` (`item_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `display_word` TEXT, `word_id` TEXT)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `primaryHotWord` (`item_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `display_word` TEXT, `word_id` TEXT)");
                // room_master_table holds the identity hash that Room checks on open.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Room writes the identity hash at row id 42; a mismatch on a later open means the
                // schema changed.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '2e694acb02d6062adf9e71fc912b93b3')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Only the entity tables are dropped; room_master_table stays, and the open helper
                // recreates the tables afterwards.
                _db.execSQL("DROP TABLE IF EXISTS `time_offset`");
                _db.execSQL("DROP TABLE IF EXISTS `hotWord`");
                _db.execSQL("DROP TABLE IF EXISTS `primaryHotWord`");
                // Callbacks registered on the builder hear of the destructive migration. None are
                // added in DatabaseDictMain.getInstance, and the null check covers a configuration
                // without any.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                // Runs only when the file is first created, after createAllTables.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The database is stored before the invalidation tracker starts because the
                // tracker works through it. User callbacks come last, so they see a ready
                // database.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Removes any FTS sync triggers Room created before a migration runs; this schema
                // declares no FTS tables.
                androidx.room.util.DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Each Column takes a name, SQL type, not-null flag, position in the primary key
                // and default value, plus a final origin marker. id has key position 1, the first
                // and only key column, while serverTime and localTime have 0, meaning they are not
                // in the key.
                final HashMap<String, androidx.room.util.TableInfo.Column> _columnsTimeOffset = new HashMap<String, androidx.room.util.TableInfo.Column>(3);
                _columnsTimeOffset.put("id", new androidx.room.util.TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsTimeOffset.put("serverTime", new androidx.room.util.TableInfo.Column("serverTime", "INTEGER", true, 0, null, 1));
                _columnsTimeOffset.put("localTime", new androidx.room.util.TableInfo.Column("localTime", "INTEGER", true, 0, null, 1));
                final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysTimeOffset = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
                final HashSet<androidx.room.util.TableInfo.Index> _indicesTimeOffset = new HashSet<androidx.room.util.TableInfo.Index>(0);
                final androidx.room.util.TableInfo _infoTimeOffset = new androidx.room.util.TableInfo("time_offset", _columnsTimeOffset, _foreignKeysTimeOffset, _indicesTimeOffset);
                // TableInfo.read builds the same description from the live file, so equals
                // compares the declared columns, keys and indices with what is really there.
                final androidx.room.util.TableInfo _existingTimeOffset = androidx.room.util.TableInfo.read(_db, "time_offset");
                // The first mismatch returns a failure naming the table, its entity class and both
                // descriptions; later tables are then not checked.
                if (!_infoTimeOffset.equals(_existingTimeOffset)) {
                    return new RoomOpenHelper.ValidationResult(false, "time_offset(com.bravano.vvportal.dict.main.data.bean.ServerTimeOffset).\n"
                            + " Expected:\n" + _infoTimeOffset + "\n"
                            + " Found:\n" + _existingTimeOffset);
                }
                final HashMap<String, androidx.room.util.TableInfo.Column> _columnsHotWord = new HashMap<String, androidx.room.util.TableInfo.Column>(3);
                _columnsHotWord.put("item_id", new androidx.room.util.TableInfo.Column("item_id", "INTEGER", true, 1, null, 1));
                _columnsHotWord.put("display_word", new androidx.room.util.TableInfo.Column("display_word", "TEXT", false, 0, null, 1));
                _columnsHotWord.put("word_id", new androidx.room.util.TableInfo.Column("word_id", "TEXT", false, 0, null, 1));
                final androidx.room.util.TableInfo _infoHotWord = new androidx.room.util.TableInfo("hotWord", _columnsHotWord, new HashSet<androidx.room.util.TableInfo.ForeignKey>(0), new HashSet<androidx.room.util.TableInfo.Index>(0));
                final androidx.room.util.TableInfo _existingHotWord = androidx.room.util.TableInfo.read(_db, "hotWord");
                if (!_infoHotWord.equals(_existingHotWord)) {
                    return new RoomOpenHelper.ValidationResult(false, "hotWord(com.bravano.vvportal.dict.main.data.bean.HotWord).\n"
                            + " Expected:\n" + _infoHotWord + "\n"
                            + " Found:\n" + _existingHotWord);
                }
                final HashMap<String, androidx.room.util.TableInfo.Column> _columnsPrimaryHotWord = new HashMap<String, androidx.room.util.TableInfo.Column>(3);
                _columnsPrimaryHotWord.put("item_id", new androidx.room.util.TableInfo.Column("item_id", "INTEGER", true, 1, null, 1));
                _columnsPrimaryHotWord.put("display_word", new androidx.room.util.TableInfo.Column("display_word", "TEXT", false, 0, null, 1));
                _columnsPrimaryHotWord.put("word_id", new androidx.room.util.TableInfo.Column("word_id", "TEXT", false, 0, null, 1));
                final androidx.room.util.TableInfo _infoPrimaryHotWord = new androidx.room.util.TableInfo("primaryHotWord", _columnsPrimaryHotWord, new HashSet<androidx.room.util.TableInfo.ForeignKey>(0), new HashSet<androidx.room.util.TableInfo.Index>(0));
                final androidx.room.util.TableInfo _existingPrimaryHotWord = androidx.room.util.TableInfo.read(_db, "primaryHotWord");
                if (!_infoPrimaryHotWord.equals(_existingPrimaryHotWord)) {
                    // primaryHotWord is checked against the same HotWord entity as hotWord, so its
                    // expected columns are identical.
                    return new RoomOpenHelper.ValidationResult(false, "primaryHotWord(com.bravano.vvportal.dict.main.data.bean.HotWord).\n"
                            + " Expected:\n" + _infoPrimaryHotWord + "\n"
                            + " Found:\n" + _existingPrimaryHotWord);
                }
                // Reached only when all three tables match.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "2e694acb02d6062adf9e71fc912b93b3", "ea3d46b47304546f68b6f1b8757bc811");
        // The helper gets the file name from the configuration, "DictMain.db" as passed by
        // getInstance, together with this callback; the configured factory builds the actual
        // SQLite helper.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public List<androidx.room.migration.Migration> getAutoMigrations(Map<Class<? extends androidx.room.migration.AutoMigrationSpec>, androidx.room.migration.AutoMigrationSpec> autoMigrationSpecsMap) {
        // No automatic migrations are declared, so the list is empty.
        return Arrays.asList();
    }

    @Override
    public Set<Class<? extends androidx.room.migration.AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        final Set<Class<? extends androidx.room.migration.AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends androidx.room.migration.AutoMigrationSpec>>();
        return _autoMigrationSpecsSet;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // Observers hear of writes to these three tables; there are no FTS shadow tables or views
        // to map.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "time_offset","hotWord","primaryHotWord");
    }

    @Override
    public void clearAllTables() {
        // Throws on the main thread unless the builder allowed main-thread queries.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // All three deletes commit together or, on failure, roll back together.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `time_offset`");
            _db.execSQL("DELETE FROM `hotWord`");
            _db.execSQL("DELETE FROM `primaryHotWord`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // The checkpoint sits in finally, so it runs even if the deletes failed; it pushes the
            // WAL contents into the main file.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite refuses VACUUM inside a transaction, so it runs only when no outer
            // transaction is open; VACUUM then shrinks the file to its remaining contents.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Each DAO is mapped to the type converters its implementation needs, so Room can check
        // that the builder supplied them all.
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(TimeOffsetDao.class, TimeOffsetDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(HotWordDao.class, HotWordDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(PrimaryHotWordDao.class, PrimaryHotWordDaoImpl.getRequiredConverters());
        return _typeConvertersMap;
    }

    @Override
    public TimeOffsetDao getTimeOffsetDao() {
        if (_timeOffsetDao != null) {
            return _timeOffsetDao;
        } else {
            // The second check under the lock keeps two threads from creating two instances; the
            // same pattern backs the other two getters.
            synchronized(this) {
                if(_timeOffsetDao == null) {
                    _timeOffsetDao = new TimeOffsetDaoImpl(this);
                }
                return _timeOffsetDao;
            }
        }
    }

    @Override
    public HotWordDao getHotWordDao() {
        if (_hotWordDao != null) {
            return _hotWordDao;
        } else {
            synchronized(this) {
                if(_hotWordDao == null) {
                    _hotWordDao = new HotWordDaoImpl(this);
                }
                return _hotWordDao;
            }
        }
    }

    @Override
    public PrimaryHotWordDao getPrimaryHotWordDao() {
        if (_primaryHotWordDao != null) {
            return _primaryHotWordDao;
        } else {
            synchronized(this) {
                if(_primaryHotWordDao == null) {
                    _primaryHotWordDao = new PrimaryHotWordDaoImpl(this);
                }
                return _primaryHotWordDao;
            }
        }
    }
}
