/*
 * Defines the material_record, previous_material_record and record_settings tables for record.db
 * and checks their layout against the file on every open. createOpenHelper packages the create,
 * drop, open and validate callbacks into a RoomOpenHelper and builds the SQLite helper from the
 * configured factory. The three DAO getters each build their DAO once per database object under
 * this instance's lock. clearAllTables wipes all three tables in one transaction, then checkpoints
 * and vacuums the file.
 */
package com.bravano.vvportal.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.records.RecordSettingsDao;
import app.records.RecordSettingsDaoImpl;
import record.MaterialDao;
import record.MaterialDaoImpl;
import record.RecordDao;
import record.RecordDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class RecordDatabase_Impl extends RecordDatabase {
    /**
     * volatile for the unlocked read in getRecordDao; null until first requested.
     */
    private volatile RecordDao _recordDao;

    /**
     * Lazily filled by getMaterialDao; volatile for the same unlocked read.
     */
    private volatile MaterialDao _materialDao;

    /**
     * Lazily filled by recordSettingsDao; volatile for the same reason.
     */
    private volatile RecordSettingsDao _recordSettingsDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Schema version is 1; the hash pair below identifies this schema and is compared with the
        // stored hash on open.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Keyed by (userId, bookId, lessonId), so there is one row per user, book and
                // lesson. Every column is NOT NULL, so the entity's fields can never be null.
                // progress, maxProgress and duration are REAL; ids, status flags and timestamp are
                // INTEGER.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `material_record` (`userId` INTEGER NOT NULL, `bookId` INTEGER NOT NULL, `bookCompanyId` INTEGER NOT NULL, `bookType` INTEGER NOT NULL, `courseId` INTEGER NOT NULL, `lessonId` INTEGER NOT NULL, `lessonIndex` INTEGER NOT NULL, `lessonType` INTEGER NOT NULL, `progress` REAL NOT NULL, `maxProgress` REAL NOT NULL, `duration` REAL NOT NULL, `finishStatus` INTEGER NOT NULL, `syncStatus` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`userId`, `bookId`, `lessonId`))");
                // Keyed by (userId, bookId) only, so each user keeps a single saved position per
                // book. Saving a new position for the same pair must replace the existing row, not
                // add one.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `previous_material_record` (`userId` INTEGER NOT NULL, `bookId` INTEGER NOT NULL, `bookCompanyId` INTEGER NOT NULL, `bookType` INTEGER NOT NULL, `courseId` INTEGER NOT NULL, `unitIndex` INTEGER NOT NULL, `pageIndex` INTEGER NOT NULL, `lessonId` INTEGER NOT NULL, `sectionId` INTEGER NOT NULL, `lessonCount` INTEGER NOT NULL, `syncStatus` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`userId`, `bookId`))");
                // All six columns form the key, so each distinct combination is its own row and
                // changing one value makes a new key, not an update. Example: (1,0,10,1,0,10) and
                // (1,0,20,1,0,10) can both exist as two rows.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `record_settings` (`sendStatus` INTEGER NOT NULL, `sendType` INTEGER NOT NULL, `sendBound` INTEGER NOT NULL, `pullStatus` INTEGER NOT NULL, `pullType` INTEGER NOT NULL, `pullBound` INTEGER NOT NULL, PRIMARY KEY(`sendStatus`, `sendType`, `sendBound`, `pullStatus`, `pullType`, `pullBound`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Room writes the identity hash at row id 42; a mismatch on a later open means the
                // schema changed.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b23a88f16d28e70fb47d0d8ba6b7f909')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Drops all three tables, then calls each registered callback's
                // onDestructiveMigration.
                _db.execSQL("DROP TABLE IF EXISTS `material_record`");
                _db.execSQL("DROP TABLE IF EXISTS `previous_material_record`");
                _db.execSQL("DROP TABLE IF EXISTS `record_settings`");
                // mCallbacks may be null when the builder added no callbacks; the loop is skipped
                // then.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                // Runs once, only when record.db is first created, after createAllTables.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // mDatabase is set before the tracker is initialised on this connection; this runs
                // on every open.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            // Nothing needs to run after a migration.
            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Drops FTS sync triggers ahead of a migration; none of these tables is FTS, so
                // there is nothing to remove.
                androidx.room.util.DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // userId, bookId and lessonId carry key positions 1, 2 and 3, matching the PRIMARY
                // KEY order. All other columns have position 0 and are not null. Making any entity
                // field nullable without a migration makes this check fail on existing files.
                final HashMap<String, androidx.room.util.TableInfo.Column> _columnsMaterialRecord = new HashMap<String, androidx.room.util.TableInfo.Column>(14);
                _columnsMaterialRecord.put("userId", new androidx.room.util.TableInfo.Column("userId", "INTEGER", true, 1, null, 1));
                _columnsMaterialRecord.put("bookId", new androidx.room.util.TableInfo.Column("bookId", "INTEGER", true, 2, null, 1));
                _columnsMaterialRecord.put("bookCompanyId", new androidx.room.util.TableInfo.Column("bookCompanyId", "INTEGER", true, 0, null, 1));
                _columnsMaterialRecord.put("bookType", new androidx.room.util.TableInfo.Column("bookType", "INTEGER", true, 0, null, 1));
                _columnsMaterialRecord.put("courseId", new androidx.room.util.TableInfo.Column("courseId", "INTEGER", true, 0, null, 1));
                _columnsMaterialRecord.put("lessonId", new androidx.room.util.TableInfo.Column("lessonId", "INTEGER", true, 3, null, 1));
                _columnsMaterialRecord.put("lessonIndex", new androidx.room.util.TableInfo.Column("lessonIndex", "INTEGER", true, 0, null, 1));
                _columnsMaterialRecord.put("lessonType", new androidx.room.util.TableInfo.Column("lessonType", "INTEGER", true, 0, null, 1));
                _columnsMaterialRecord.put("progress", new androidx.room.util.TableInfo.Column("progress", "REAL", true, 0, null, 1));
                _columnsMaterialRecord.put("maxProgress", new androidx.room.util.TableInfo.Column("maxProgress", "REAL", true, 0, null, 1));
                _columnsMaterialRecord.put("duration", new androidx.room.util.TableInfo.Column("duration", "REAL", true, 0, null, 1));
                _columnsMaterialRecord.put("finishStatus", new androidx.room.util.TableInfo.Column("finishStatus", "INTEGER", true, 0, null, 1));
                _columnsMaterialRecord.put("syncStatus", new androidx.room.util.TableInfo.Column("syncStatus", "INTEGER", true, 0, null, 1));
                _columnsMaterialRecord.put("timestamp", new androidx.room.util.TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
                // No foreign keys or indices are declared, so both expected sets are empty.
                final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysMaterialRecord = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
                final HashSet<androidx.room.util.TableInfo.Index> _indicesMaterialRecord = new HashSet<androidx.room.util.TableInfo.Index>(0);
                final androidx.room.util.TableInfo _infoMaterialRecord = new androidx.room.util.TableInfo("material_record", _columnsMaterialRecord, _foreignKeysMaterialRecord, _indicesMaterialRecord);
                // Reads the layout stored in the file to compare with the expected one.
                final androidx.room.util.TableInfo _existingMaterialRecord = androidx.room.util.TableInfo.read(_db, "material_record");
                // A mismatch returns invalid with both layouts, and the remaining tables are not
                // checked.
                if (!_infoMaterialRecord.equals(_existingMaterialRecord)) {
                    return new RoomOpenHelper.ValidationResult(false, "material_record(app.material.MaterialRecord).\n"
                            + " Expected:\n" + _infoMaterialRecord + "\n"
                            + " Found:\n" + _existingMaterialRecord);
                }
                // Here lessonId has position 0 and is a plain column, unlike in material_record
                // where it is the third key column; only userId and bookId form the key.
                final HashMap<String, androidx.room.util.TableInfo.Column> _columnsPreviousMaterialRecord = new HashMap<String, androidx.room.util.TableInfo.Column>(12);
                _columnsPreviousMaterialRecord.put("userId", new androidx.room.util.TableInfo.Column("userId", "INTEGER", true, 1, null, 1));
                _columnsPreviousMaterialRecord.put("bookId", new androidx.room.util.TableInfo.Column("bookId", "INTEGER", true, 2, null, 1));
                _columnsPreviousMaterialRecord.put("bookCompanyId", new androidx.room.util.TableInfo.Column("bookCompanyId", "INTEGER", true, 0, null, 1));
                _columnsPreviousMaterialRecord.put("bookType", new androidx.room.util.TableInfo.Column("bookType", "INTEGER", true, 0, null, 1));
                _columnsPreviousMaterialRecord.put("courseId", new androidx.room.util.TableInfo.Column("courseId", "INTEGER", true, 0, null, 1));
                _columnsPreviousMaterialRecord.put("unitIndex", new androidx.room.util.TableInfo.Column("unitIndex", "INTEGER", true, 0, null, 1));
                _columnsPreviousMaterialRecord.put("pageIndex", new androidx.room.util.TableInfo.Column("pageIndex", "INTEGER", true, 0, null, 1));
                _columnsPreviousMaterialRecord.put("lessonId", new androidx.room.util.TableInfo.Column("lessonId", "INTEGER", true, 0, null, 1));
                _columnsPreviousMaterialRecord.put("sectionId", new androidx.room.util.TableInfo.Column("sectionId", "INTEGER", true, 0, null, 1));
                _columnsPreviousMaterialRecord.put("lessonCount", new androidx.room.util.TableInfo.Column("lessonCount", "INTEGER", true, 0, null, 1));
                _columnsPreviousMaterialRecord.put("syncStatus", new androidx.room.util.TableInfo.Column("syncStatus", "INTEGER", true, 0, null, 1));
                _columnsPreviousMaterialRecord.put("timestamp", new androidx.room.util.TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
                // The entity declares no foreign keys or indices for this table either.
                final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysPreviousMaterialRecord = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
                final HashSet<androidx.room.util.TableInfo.Index> _indicesPreviousMaterialRecord = new HashSet<androidx.room.util.TableInfo.Index>(0);
                final androidx.room.util.TableInfo _infoPreviousMaterialRecord = new androidx.room.util.TableInfo("previous_material_record", _columnsPreviousMaterialRecord, _foreignKeysPreviousMaterialRecord, _indicesPreviousMaterialRecord);
                // The on-disk layout of previous_material_record, compared next.
                final androidx.room.util.TableInfo _existingPreviousMaterialRecord = androidx.room.util.TableInfo.read(_db, "previous_material_record");
                // Reports this table only if material_record already matched.
                if (!_infoPreviousMaterialRecord.equals(_existingPreviousMaterialRecord)) {
                    return new RoomOpenHelper.ValidationResult(false, "previous_material_record(app.material.PreviousMaterialRecord).\n"
                            + " Expected:\n" + _infoPreviousMaterialRecord + "\n"
                            + " Found:\n" + _existingPreviousMaterialRecord);
                }
                // Positions 1 to 6 follow the key order sendStatus, sendType, sendBound,
                // pullStatus, pullType, pullBound. Reordering the key in the entity shifts these
                // numbers, and validation then fails on existing files.
                final HashMap<String, androidx.room.util.TableInfo.Column> _columnsRecordSettings = new HashMap<String, androidx.room.util.TableInfo.Column>(6);
                _columnsRecordSettings.put("sendStatus", new androidx.room.util.TableInfo.Column("sendStatus", "INTEGER", true, 1, null, 1));
                _columnsRecordSettings.put("sendType", new androidx.room.util.TableInfo.Column("sendType", "INTEGER", true, 2, null, 1));
                _columnsRecordSettings.put("sendBound", new androidx.room.util.TableInfo.Column("sendBound", "INTEGER", true, 3, null, 1));
                _columnsRecordSettings.put("pullStatus", new androidx.room.util.TableInfo.Column("pullStatus", "INTEGER", true, 4, null, 1));
                _columnsRecordSettings.put("pullType", new androidx.room.util.TableInfo.Column("pullType", "INTEGER", true, 5, null, 1));
                _columnsRecordSettings.put("pullBound", new androidx.room.util.TableInfo.Column("pullBound", "INTEGER", true, 6, null, 1));
                // No foreign keys or indices are expected for record_settings.
                final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysRecordSettings = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
                final HashSet<androidx.room.util.TableInfo.Index> _indicesRecordSettings = new HashSet<androidx.room.util.TableInfo.Index>(0);
                final androidx.room.util.TableInfo _infoRecordSettings = new androidx.room.util.TableInfo("record_settings", _columnsRecordSettings, _foreignKeysRecordSettings, _indicesRecordSettings);
                // Reads the stored record_settings layout.
                final androidx.room.util.TableInfo _existingRecordSettings = androidx.room.util.TableInfo.read(_db, "record_settings");
                // A mismatch in the last table is reported only after the first two passed.
                if (!_infoRecordSettings.equals(_existingRecordSettings)) {
                    return new RoomOpenHelper.ValidationResult(false, "record_settings(app.records.RecordSettings).\n"
                            + " Expected:\n" + _infoRecordSettings + "\n"
                            + " Found:\n" + _existingRecordSettings);
                }
                // All three tables match and the open continues.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "b23a88f16d28e70fb47d0d8ba6b7f909", "f388edee1ad7c1d414bca9a2e4a2d569");
        // The name is "record.db", a plain file name that Room resolves in the app's default
        // database directory.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
        // The builder sets no factory, so Room uses its default framework SQLite helper.
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public List<androidx.room.migration.Migration> getAutoMigrations(Map<Class<? extends androidx.room.migration.AutoMigrationSpec>, androidx.room.migration.AutoMigrationSpec> autoMigrationSpecsMap) {
        // No auto-migrations; the schema is at version 1.
        return Arrays.asList();
    }

    @Override
    public Set<Class<? extends androidx.room.migration.AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        // No auto-migration specs are needed, so an empty set is returned.
        final Set<Class<? extends androidx.room.migration.AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends androidx.room.migration.AutoMigrationSpec>>();
        return _autoMigrationSpecsSet;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // No FTS shadow tables or views. The tracker watches only the three listed tables, so a
        // new entity table must be added here for observers to see its changes.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "material_record","previous_material_record","record_settings");
    }

    @Override
    public void clearAllTables() {
        // RecordDatabase does not allow main-thread queries, so calling this on the main thread
        // throws before anything is deleted.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // One transaction across all three deletes, so progress, saved positions and settings
            // are cleared together or not at all.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `material_record`");
            _db.execSQL("DELETE FROM `previous_material_record`");
            _db.execSQL("DELETE FROM `record_settings`");
            super.setTransactionSuccessful();
        } finally {
            // In finally: without setTransactionSuccessful, as when a delete threw, all three
            // deletes are rolled back.
            super.endTransaction();
            // A full WAL checkpoint first, so VACUUM sees the deletions in the main file; the
            // cursor is closed at once.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // Skipped if an outer transaction is open, since VACUUM cannot run inside one; the
            // file then keeps its size.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Maps each of the three DAO interfaces to the converters its implementation requires, for
        // Room to check against the builder.
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(RecordDao.class, RecordDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(MaterialDao.class, MaterialDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(RecordSettingsDao.class, RecordSettingsDaoImpl.getRequiredConverters());
        return _typeConvertersMap;
    }

    @Override
    public RecordDao getRecordDao() {
        // Lock-free return once the DAO exists.
        if (_recordDao != null) {
            return _recordDao;
        } else {
            // Locks this database object; the inner check allows only one RecordDaoImpl per
            // database even if threads race.
            synchronized(this) {
                if(_recordDao == null) {
                    _recordDao = new RecordDaoImpl(this);
                }
                return _recordDao;
            }
        }
    }

    @Override
    public MaterialDao getMaterialDao() {
        // Same lazy pattern for the material DAO, with its own field.
        if (_materialDao != null) {
            return _materialDao;
        } else {
            // The second null check under the lock stops a second MaterialDaoImpl from being
            // built.
            synchronized(this) {
                if(_materialDao == null) {
                    _materialDao = new MaterialDaoImpl(this);
                }
                return _materialDao;
            }
        }
    }

    @Override
    public RecordSettingsDao recordSettingsDao() {
        // Returns the settings DAO without locking once it is set.
        if (_recordSettingsDao != null) {
            return _recordSettingsDao;
        } else {
            // Builds at most one RecordSettingsDaoImpl per database object, under the same
            // instance lock as the other two getters.
            synchronized(this) {
                if(_recordSettingsDao == null) {
                    _recordSettingsDao = new RecordSettingsDaoImpl(this);
                }
                return _recordSettingsDao;
            }
        }
    }
}
