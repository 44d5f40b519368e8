/*
 * Implements the AR database at schema version 1 with a single ARRecorder table. createOpenHelper
 * wraps a delegate that creates, drops, opens and validates that table, storing an identity hash
 * in room_master_table so later opens can detect a schema change. The invalidation tracker watches
 * ARRecorder only, and clearAllTables empties it and then reclaims file space. The database handle
 * is stored in onOpen before the tracker and callbacks run.
 */
package com.bravano.vvportal.ar.datasrouce;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import plugin.EmptyProvider;
import plugin.EntityDao;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ARDatabase_Impl extends ARDatabase {

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The delegate is built for version 1; the two strings after it are the identity hash and
        // legacy hash RoomOpenHelper compares with room_master_table on open.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // _id is generated by AUTOINCREMENT, and every other column is NOT NULL, so
                // inserts must supply filePath, type, createTime and uploadStatus.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `ARRecorder` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `filePath` TEXT NOT NULL, `type` INTEGER NOT NULL, `createTime` INTEGER NOT NULL, `uploadStatus` INTEGER NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE keeps exactly one master row, so recreating tables overwrites
                // the stored hash instead of adding another.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '591558d5b588e92ccb333abe5eecd01e')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `ARRecorder`");
                // mCallbacks is null when no callbacks were registered, so the loops here and
                // below skip it.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        // Callbacks hear of a destructive migration only after the table is
                        // already dropped.
                        mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The database must be stored before internalInitInvalidationTracker() and the callbacks run, because they may
                // use it.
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
                // Runs before any migration step; the table here declares no FTS sync triggers.
                androidx.room.util.DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Describes the expected columns; the fourth argument is the primary key position,
                // 1 for _id and 0 for the rest, and all are not-null with no default.
                final HashMap<String, androidx.room.util.TableInfo.Column> _columnsARRecorder = new HashMap<String, androidx.room.util.TableInfo.Column>(5);
                _columnsARRecorder.put("_id", new androidx.room.util.TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
                _columnsARRecorder.put("filePath", new androidx.room.util.TableInfo.Column("filePath", "TEXT", true, 0, null, 1));
                _columnsARRecorder.put("type", new androidx.room.util.TableInfo.Column("type", "INTEGER", true, 0, null, 1));
                _columnsARRecorder.put("createTime", new androidx.room.util.TableInfo.Column("createTime", "INTEGER", true, 0, null, 1));
                _columnsARRecorder.put("uploadStatus", new androidx.room.util.TableInfo.Column("uploadStatus", "INTEGER", true, 0, null, 1));
                final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysARRecorder = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
                final HashSet<androidx.room.util.TableInfo.Index> _indicesARRecorder = new HashSet<androidx.room.util.TableInfo.Index>(0);
                final androidx.room.util.TableInfo _infoARRecorder = new androidx.room.util.TableInfo("ARRecorder", _columnsARRecorder, _foreignKeysARRecorder, _indicesARRecorder);
                // Reads the table as it exists on disk so column, key and index differences all
                // count as a mismatch.
                final androidx.room.util.TableInfo _existingARRecorder = androidx.room.util.TableInfo.read(_db, "ARRecorder");
                // A mismatch yields an invalid result whose message prints both the expected and
                // the found table descriptions.
                if (!_infoARRecorder.equals(_existingARRecorder)) {
                    return new RoomOpenHelper.ValidationResult(false, "ARRecorder(com.bravano.vvportal.ar.datasrouce.ARRecorder).\n"
                            + " Expected:\n" + _infoARRecorder + "\n"
                            + " Found:\n" + _existingARRecorder);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "591558d5b588e92ccb333abe5eecd01e", "720e25b97cd18282be2617e05abf17bc");
        // The SQLite helper uses the database name and factory from the Room configuration and
        // this open callback.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public List<androidx.room.migration.Migration> getAutoMigrations(Map<Class<? extends androidx.room.migration.AutoMigrationSpec>, androidx.room.migration.AutoMigrationSpec> autoMigrationSpecsMap) {
        // No auto-migrations exist, so an empty list is returned.
        return Arrays.asList();
    }

    @Override
    public Set<Class<? extends androidx.room.migration.AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        // Returns a new empty set because no auto-migration spec is required.
        final Set<Class<? extends androidx.room.migration.AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends androidx.room.migration.AutoMigrationSpec>>();
        return _autoMigrationSpecsSet;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // Only ARRecorder is observed, with no shadow tables or views mapped onto it.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "ARRecorder");
    }

    @Override
    public void clearAllTables() {
        // Fails when called on the main thread, before any database work starts.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            // Deleting inside a transaction means either all rows go or, on failure, none do.
            _db.execSQL("DELETE FROM `ARRecorder`");
            super.setTransactionSuccessful();
        } finally {
            // endTransaction runs even when the delete throws, so the transaction is always closed
            // before cleanup.
            super.endTransaction();
            // A full WAL checkpoint writes pending pages into the main file before VACUUM compacts
            // it.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction, so it is skipped while an outer transaction
            // is still open.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        // Registers the classes returned by EmptyProvider.getEmptyClasses as the type converters
        // EntityDao requires.
        _typeConvertersMap.put(EntityDao.class, EmptyProvider.getEmptyClasses());
        return _typeConvertersMap;
    }
}
