/*
 * Defines the hls_data and hls_info tables for the HLS cache and checks an existing file against
 * that layout each time it opens. createOpenHelper wraps the schema callbacks in a RoomOpenHelper
 * and hands that to the builder's SQLite helper factory. Each DAO getter builds its DAO once per
 * database object under this instance's lock. clearAllTables empties both tables in one
 * transaction and then compacts the file.
 */
package com.bravano.vvportal.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.hls.HlsDataDao;
import app.hls.HlsDataDaoImpl;
import app.hls.HlsInfoDao;
import app.hls.HlsInfoDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class HLSDatabase_Impl extends HLSDatabase {
    /**
     * volatile for the unlocked read in hlsDataDao; null until the first request.
     */
    private volatile HlsDataDao _hlsDataDao;

    private volatile HlsInfoDao _hlsInfoDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Schema version is 1; the hash pair below identifies this schema and is compared with the
        // stored hash on open.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // AUTOINCREMENT means SQLite never reuses an id, even after rows are deleted.
                // Every column except id may be null. keyContent is the only BLOB; duration and
                // sequence are stored as text.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `hls_data` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `keyContent` BLOB, `xHead` TEXT, `xFoot` TEXT, `xVersion` TEXT, `xDuration` TEXT, `xSequence` TEXT, `xKeyStart` TEXT, `xKeyURI` TEXT, `xKeyIV` TEXT)");
                // The table has no unique constraint on url, so it does not stop the same url from
                // being stored twice.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `hls_info` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `duration` TEXT, `url` TEXT)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Room writes the identity hash at row id 42; a mismatch on a later open means the
                // schema changed.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'ccdbc36b2e9c63433678848902e99a5f')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Drops both data tables first, then tells each registered callback, so callbacks
                // see the tables already gone.
                _db.execSQL("DROP TABLE IF EXISTS `hls_data`");
                _db.execSQL("DROP TABLE IF EXISTS `hls_info`");
                // mCallbacks may be null when the builder registered no callbacks; the null check
                // skips the loop in that case.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                // Runs only when the file is first created, after createAllTables, never on later
                // opens.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // mDatabase must be set before the tracker is initialised, because the tracker
                // works through this connection. This runs on every open, not just the first.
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
                // Clears FTS sync triggers before any migration. No table here is FTS, so nothing
                // matches.
                androidx.room.util.DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Each Column gives the name, type affinity, not-null flag, primary-key position
                // (0 = not in the key), default value and a source flag. Example: id is INTEGER,
                // not null, first key column; keyContent is BLOB, nullable, not in the key.
                final HashMap<String, androidx.room.util.TableInfo.Column> _columnsHlsData = new HashMap<String, androidx.room.util.TableInfo.Column>(10);
                _columnsHlsData.put("id", new androidx.room.util.TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsHlsData.put("keyContent", new androidx.room.util.TableInfo.Column("keyContent", "BLOB", false, 0, null, 1));
                _columnsHlsData.put("xHead", new androidx.room.util.TableInfo.Column("xHead", "TEXT", false, 0, null, 1));
                _columnsHlsData.put("xFoot", new androidx.room.util.TableInfo.Column("xFoot", "TEXT", false, 0, null, 1));
                _columnsHlsData.put("xVersion", new androidx.room.util.TableInfo.Column("xVersion", "TEXT", false, 0, null, 1));
                _columnsHlsData.put("xDuration", new androidx.room.util.TableInfo.Column("xDuration", "TEXT", false, 0, null, 1));
                _columnsHlsData.put("xSequence", new androidx.room.util.TableInfo.Column("xSequence", "TEXT", false, 0, null, 1));
                _columnsHlsData.put("xKeyStart", new androidx.room.util.TableInfo.Column("xKeyStart", "TEXT", false, 0, null, 1));
                _columnsHlsData.put("xKeyURI", new androidx.room.util.TableInfo.Column("xKeyURI", "TEXT", false, 0, null, 1));
                _columnsHlsData.put("xKeyIV", new androidx.room.util.TableInfo.Column("xKeyIV", "TEXT", false, 0, null, 1));
                // Empty sets, since the entity declares no foreign keys and no indices.
                final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysHlsData = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
                final HashSet<androidx.room.util.TableInfo.Index> _indicesHlsData = new HashSet<androidx.room.util.TableInfo.Index>(0);
                final androidx.room.util.TableInfo _infoHlsData = new androidx.room.util.TableInfo("hls_data", _columnsHlsData, _foreignKeysHlsData, _indicesHlsData);
                // Reads the layout actually on disk, so the comparison below shows any difference
                // between file and entity.
                final androidx.room.util.TableInfo _existingHlsData = androidx.room.util.TableInfo.read(_db, "hls_data");
                // On a mismatch, returns invalid with both layouts in the message, and Room
                // reports that as an open failure. hls_info is checked only after hls_data passes,
                // so only the first mismatch is reported.
                if (!_infoHlsData.equals(_existingHlsData)) {
                    return new RoomOpenHelper.ValidationResult(false, "hls_data(app.hls.HlsData).\n"
                            + " Expected:\n" + _infoHlsData + "\n"
                            + " Found:\n" + _existingHlsData);
                }
                final HashMap<String, androidx.room.util.TableInfo.Column> _columnsHlsInfo = new HashMap<String, androidx.room.util.TableInfo.Column>(3);
                _columnsHlsInfo.put("id", new androidx.room.util.TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsHlsInfo.put("duration", new androidx.room.util.TableInfo.Column("duration", "TEXT", false, 0, null, 1));
                _columnsHlsInfo.put("url", new androidx.room.util.TableInfo.Column("url", "TEXT", false, 0, null, 1));
                final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysHlsInfo = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
                final HashSet<androidx.room.util.TableInfo.Index> _indicesHlsInfo = new HashSet<androidx.room.util.TableInfo.Index>(0);
                final androidx.room.util.TableInfo _infoHlsInfo = new androidx.room.util.TableInfo("hls_info", _columnsHlsInfo, _foreignKeysHlsInfo, _indicesHlsInfo);
                final androidx.room.util.TableInfo _existingHlsInfo = androidx.room.util.TableInfo.read(_db, "hls_info");
                if (!_infoHlsInfo.equals(_existingHlsInfo)) {
                    return new RoomOpenHelper.ValidationResult(false, "hls_info(app.hls.HlsInfo).\n"
                            + " Expected:\n" + _infoHlsInfo + "\n"
                            + " Found:\n" + _existingHlsInfo);
                }
                // Both tables match, so the open goes on.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "ccdbc36b2e9c63433678848902e99a5f", "2069dd6c45913546cf48131bc4e7fd03");
        // configuration.name is the name given to databaseBuilder, here the absolute path of
        // hls.db.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
        // The factory is the one set on the builder; HLSDatabase sets none, so Room uses its
        // framework SQLite default.
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public List<androidx.room.migration.Migration> getAutoMigrations(Map<Class<? extends androidx.room.migration.AutoMigrationSpec>, androidx.room.migration.AutoMigrationSpec> autoMigrationSpecsMap) {
        // No auto-migrations, which fits a schema still at version 1.
        return Arrays.asList();
    }

    @Override
    public Set<Class<? extends androidx.room.migration.AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        final Set<Class<? extends androidx.room.migration.AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends androidx.room.migration.AutoMigrationSpec>>();
        return _autoMigrationSpecsSet;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // No FTS shadow tables or views. The tracker watches only the two tables named here, so
        // observers of a newly added entity table get no change notices unless it is listed too.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "hls_data","hls_info");
    }

    @Override
    public void clearAllTables() {
        // Fails on the main thread unless main-thread queries were allowed, which HLSDatabase does
        // not do.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // One transaction, so both tables are emptied together or, if either delete throws,
            // neither.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `hls_data`");
            _db.execSQL("DELETE FROM `hls_info`");
            super.setTransactionSuccessful();
        } finally {
            // In finally so the transaction always ends. Without setTransactionSuccessful, when a
            // delete threw, it rolls back.
            super.endTransaction();
            // A full WAL checkpoint moves the deletions into the main file before VACUUM. The
            // cursor is closed at once because only the side effect matters.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction, so it is skipped if the caller holds an
            // outer one; the rows are still gone but the file does not shrink.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        // Maps each DAO interface to the converter classes its implementation needs; Room checks
        // these against the converters registered on the builder.
        _typeConvertersMap.put(HlsDataDao.class, HlsDataDaoImpl.requiredConverters());
        _typeConvertersMap.put(HlsInfoDao.class, HlsInfoDaoImpl.requiredConverters());
        return _typeConvertersMap;
    }

    @Override
    public HlsDataDao hlsDataDao() {
        // Fast path with no lock once the DAO exists.
        if (_hlsDataDao != null) {
            return _hlsDataDao;
        } else {
            // Locks this database object. The second check keeps a single HlsDataDaoImpl even when
            // two threads race past the first check.
            synchronized(this) {
                if(_hlsDataDao == null) {
                    _hlsDataDao = new HlsDataDaoImpl(this);
                }
                return _hlsDataDao;
            }
        }
    }

    @Override
    public HlsInfoDao hlsInfoDao() {
        // Same lazy pattern as hlsDataDao, with its own field, so one DAO's creation does not
        // create the other.
        if (_hlsInfoDao != null) {
            return _hlsInfoDao;
        } else {
            synchronized(this) {
                if(_hlsInfoDao == null) {
                    _hlsInfoDao = new HlsInfoDaoImpl(this);
                }
                return _hlsInfoDao;
            }
        }
    }
}
