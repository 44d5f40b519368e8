/*
 * Defines the distributor and discount tables for promo.db and checks the file's layout against
 * them on each open. createOpenHelper wraps these schema callbacks in a RoomOpenHelper and builds
 * the SQLite helper from the configured factory. The DAO getters build one DAO each per database
 * object, under this instance's lock. clearAllTables empties both tables in a single transaction,
 * then checkpoints and vacuums.
 */
package com.bravano.vvportal.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import promo.DiscountDao;
import promo.DiscountDaoImpl;
import promo.DistributorDao;
import promo.DistributorDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class PromoDatabase_Impl extends PromoDatabase {
    /**
     * volatile for the unlocked read in distributorDao; null until the first call.
     */
    private volatile DistributorDao _distributorDao;

    private volatile DiscountDao _discountDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Schema version is 1; the hash pair below identifies this schema and is compared with the
        // stored hash on open.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // The key (appId, serverUrl) allows one distributor row per app and server. A
                // second insert for the same pair collides with the existing row, so writers must
                // replace or update it. The id columns themselves may be null.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `distributor` (`appId` INTEGER NOT NULL, `serverUrl` TEXT NOT NULL, `distributorId` TEXT, `promotionId` TEXT, PRIMARY KEY(`appId`, `serverUrl`))");
                // Same composite key as distributor, so each app and server pair has at most one
                // discount row. startTime and endTime are kept as text, so the database does no
                // date comparison on them.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `discount` (`appId` INTEGER NOT NULL, `serverUrl` TEXT NOT NULL, `channelId` TEXT, `channelUserId` TEXT, `distributionId` TEXT, `startTime` TEXT, `endTime` TEXT, PRIMARY KEY(`appId`, `serverUrl`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Room writes the identity hash at row id 42; a mismatch on a later open means the
                // schema changed.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3be0a38410d784f8a4cf5a21472b3ca1')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Drops both tables, then calls onDestructiveMigration on each registered callback
                // after they are gone.
                _db.execSQL("DROP TABLE IF EXISTS `distributor`");
                _db.execSQL("DROP TABLE IF EXISTS `discount`");
                // mCallbacks may be null when no callback was added to the builder; the loop is
                // then skipped.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                // Called only when promo.db is first created, after createAllTables.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // Sets mDatabase before initialising the tracker, which uses this connection; runs
                // on every open.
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
                // Removes FTS sync triggers before migrating; neither table is FTS, so nothing is
                // dropped.
                androidx.room.util.DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // serverUrl has key position 2 and appId position 1, matching PRIMARY KEY(appId,
                // serverUrl). Swapping the key order in the entity changes these numbers, and
                // existing files then fail the check.
                final HashMap<String, androidx.room.util.TableInfo.Column> _columnsDistributor = new HashMap<String, androidx.room.util.TableInfo.Column>(4);
                _columnsDistributor.put("appId", new androidx.room.util.TableInfo.Column("appId", "INTEGER", true, 1, null, 1));
                _columnsDistributor.put("serverUrl", new androidx.room.util.TableInfo.Column("serverUrl", "TEXT", true, 2, null, 1));
                _columnsDistributor.put("distributorId", new androidx.room.util.TableInfo.Column("distributorId", "TEXT", false, 0, null, 1));
                _columnsDistributor.put("promotionId", new androidx.room.util.TableInfo.Column("promotionId", "TEXT", false, 0, null, 1));
                // The entity declares no foreign keys and no indices, so both expected sets are
                // empty.
                final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysDistributor = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
                final HashSet<androidx.room.util.TableInfo.Index> _indicesDistributor = new HashSet<androidx.room.util.TableInfo.Index>(0);
                final androidx.room.util.TableInfo _infoDistributor = new androidx.room.util.TableInfo("distributor", _columnsDistributor, _foreignKeysDistributor, _indicesDistributor);
                // Reads the table as it exists in the file for comparison with the expected
                // layout.
                final androidx.room.util.TableInfo _existingDistributor = androidx.room.util.TableInfo.read(_db, "distributor");
                // Any difference in columns, types, nullability or key positions returns invalid,
                // with both layouts in the message.
                if (!_infoDistributor.equals(_existingDistributor)) {
                    return new RoomOpenHelper.ValidationResult(false, "distributor(promo.DistributorData).\n"
                            + " Expected:\n" + _infoDistributor + "\n"
                            + " Found:\n" + _existingDistributor);
                }
                // discount is only checked once distributor has matched, so the message names only
                // the first table that differs.
                final HashMap<String, androidx.room.util.TableInfo.Column> _columnsDiscount = new HashMap<String, androidx.room.util.TableInfo.Column>(7);
                _columnsDiscount.put("appId", new androidx.room.util.TableInfo.Column("appId", "INTEGER", true, 1, null, 1));
                _columnsDiscount.put("serverUrl", new androidx.room.util.TableInfo.Column("serverUrl", "TEXT", true, 2, null, 1));
                _columnsDiscount.put("channelId", new androidx.room.util.TableInfo.Column("channelId", "TEXT", false, 0, null, 1));
                _columnsDiscount.put("channelUserId", new androidx.room.util.TableInfo.Column("channelUserId", "TEXT", false, 0, null, 1));
                _columnsDiscount.put("distributionId", new androidx.room.util.TableInfo.Column("distributionId", "TEXT", false, 0, null, 1));
                _columnsDiscount.put("startTime", new androidx.room.util.TableInfo.Column("startTime", "TEXT", false, 0, null, 1));
                _columnsDiscount.put("endTime", new androidx.room.util.TableInfo.Column("endTime", "TEXT", false, 0, null, 1));
                final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysDiscount = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
                final HashSet<androidx.room.util.TableInfo.Index> _indicesDiscount = new HashSet<androidx.room.util.TableInfo.Index>(0);
                final androidx.room.util.TableInfo _infoDiscount = new androidx.room.util.TableInfo("discount", _columnsDiscount, _foreignKeysDiscount, _indicesDiscount);
                final androidx.room.util.TableInfo _existingDiscount = androidx.room.util.TableInfo.read(_db, "discount");
                if (!_infoDiscount.equals(_existingDiscount)) {
                    return new RoomOpenHelper.ValidationResult(false, "discount(promo.DiscountInfo).\n"
                            + " Expected:\n" + _infoDiscount + "\n"
                            + " Found:\n" + _existingDiscount);
                }
                // Both layouts match and the open proceeds.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "3be0a38410d784f8a4cf5a21472b3ca1", "04808c52f279c9d888bb5b6e9091ca99");
        // The name is the plain "promo.db", which Room places in the app's default database
        // directory, unlike the absolute path used for hls.db.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
        // Uses the factory from the builder; PromoDatabase sets none, so Room falls back to its
        // framework SQLite helper.
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public List<androidx.room.migration.Migration> getAutoMigrations(Map<Class<? extends androidx.room.migration.AutoMigrationSpec>, androidx.room.migration.AutoMigrationSpec> autoMigrationSpecsMap) {
        // No auto-migrations, as the schema is still at version 1.
        return Arrays.asList();
    }

    @Override
    public Set<Class<? extends androidx.room.migration.AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        final Set<Class<? extends androidx.room.migration.AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends androidx.room.migration.AutoMigrationSpec>>();
        return _autoMigrationSpecsSet;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // No shadow tables or views. Only distributor and discount are tracked, so a new table
        // must be named here for its observers to be notified.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "distributor","discount");
    }

    @Override
    public void clearAllTables() {
        // PromoDatabase allows main-thread queries, so this check passes even on the main thread,
        // and the VACUUM below then runs there too.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // Both deletes share one transaction, so a failure part-way leaves both tables as they
            // were.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `distributor`");
            _db.execSQL("DELETE FROM `discount`");
            super.setTransactionSuccessful();
        } finally {
            // Runs in finally; if setTransactionSuccessful was not reached, the deletes are rolled
            // back.
            super.endTransaction();
            // The full checkpoint writes the WAL back into the main file so VACUUM can shrink it.
            // The returned cursor is closed straight away.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM fails inside a transaction, so it is skipped when an outer transaction is
            // still open, leaving the file its old size.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Lists the converter classes each DAO implementation needs, keyed by DAO interface, for
        // Room to check against the builder's converters.
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(DistributorDao.class, DistributorDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(DiscountDao.class, DiscountDaoImpl.getRequiredConverters());
        return _typeConvertersMap;
    }

    @Override
    public DistributorDao distributorDao() {
        // Returns the existing DAO without locking once it has been built.
        if (_distributorDao != null) {
            return _distributorDao;
        } else {
            // Locks this database object; the second null check keeps it to one DistributorDaoImpl
            // per database even under a race.
            synchronized(this) {
                if(_distributorDao == null) {
                    _distributorDao = new DistributorDaoImpl(this);
                }
                return _distributorDao;
            }
        }
    }

    @Override
    public DiscountDao discountDao() {
        // Same lazy, locked creation as distributorDao, kept separately in _discountDao.
        if (_discountDao != null) {
            return _discountDao;
        } else {
            synchronized(this) {
                if(_discountDao == null) {
                    _discountDao = new DiscountDaoImpl(this);
                }
                return _discountDao;
            }
        }
    }
}
