package com.bravano.vvportal.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.database.dao.OrgDao;
import app.database.dao.OrgDaoImpl;
import records.OrgRecordDao;
import records.OrgRecordDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class BaseDatabase_Impl extends BaseDatabase {
    private volatile OrgDao _orgDao;

    private volatile OrgRecordDao _orgRecordDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Schema version is 1; the hash pair below identifies this schema and is compared with the
        // stored hash on open.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("CREATE TABLE IF NOT EXISTS `OrgBean` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `orgId` INTEGER NOT NULL, `orgIdf` TEXT, `orgName` TEXT, `enterpriseId` INTEGER NOT NULL, `pageId` INTEGER NOT NULL, `tabName` TEXT, `tabImage` TEXT, `tabSelectedImage` TEXT, `departmentStr` TEXT, `orgLogo` TEXT, `isShow` INTEGER NOT NULL, `memberId` INTEGER NOT NULL, `enable` INTEGER NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `org_record` (`version` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `flag` INTEGER NOT NULL, PRIMARY KEY(`version`, `flag`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Room writes the identity hash at row id 42; a mismatch on a later open means the
                // schema changed.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a79508a13619ce3d71423bca1d320869')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `OrgBean`");
                _db.execSQL("DROP TABLE IF EXISTS `org_record`");
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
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
                androidx.room.util.DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                final HashMap<String, androidx.room.util.TableInfo.Column> _columnsOrgBean = new HashMap<String, androidx.room.util.TableInfo.Column>(14);
                _columnsOrgBean.put("_id", new androidx.room.util.TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
                _columnsOrgBean.put("orgId", new androidx.room.util.TableInfo.Column("orgId", "INTEGER", true, 0, null, 1));
                _columnsOrgBean.put("orgIdf", new androidx.room.util.TableInfo.Column("orgIdf", "TEXT", false, 0, null, 1));
                _columnsOrgBean.put("orgName", new androidx.room.util.TableInfo.Column("orgName", "TEXT", false, 0, null, 1));
                _columnsOrgBean.put("enterpriseId", new androidx.room.util.TableInfo.Column("enterpriseId", "INTEGER", true, 0, null, 1));
                _columnsOrgBean.put("pageId", new androidx.room.util.TableInfo.Column("pageId", "INTEGER", true, 0, null, 1));
                _columnsOrgBean.put("tabName", new androidx.room.util.TableInfo.Column("tabName", "TEXT", false, 0, null, 1));
                _columnsOrgBean.put("tabImage", new androidx.room.util.TableInfo.Column("tabImage", "TEXT", false, 0, null, 1));
                _columnsOrgBean.put("tabSelectedImage", new androidx.room.util.TableInfo.Column("tabSelectedImage", "TEXT", false, 0, null, 1));
                _columnsOrgBean.put("departmentStr", new androidx.room.util.TableInfo.Column("departmentStr", "TEXT", false, 0, null, 1));
                _columnsOrgBean.put("orgLogo", new androidx.room.util.TableInfo.Column("orgLogo", "TEXT", false, 0, null, 1));
                _columnsOrgBean.put("isShow", new androidx.room.util.TableInfo.Column("isShow", "INTEGER", true, 0, null, 1));
                _columnsOrgBean.put("memberId", new androidx.room.util.TableInfo.Column("memberId", "INTEGER", true, 0, null, 1));
                _columnsOrgBean.put("enable", new androidx.room.util.TableInfo.Column("enable", "INTEGER", true, 0, null, 1));
                final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysOrgBean = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
                final HashSet<androidx.room.util.TableInfo.Index> _indicesOrgBean = new HashSet<androidx.room.util.TableInfo.Index>(0);
                final androidx.room.util.TableInfo _infoOrgBean = new androidx.room.util.TableInfo("OrgBean", _columnsOrgBean, _foreignKeysOrgBean, _indicesOrgBean);
                final androidx.room.util.TableInfo _existingOrgBean = androidx.room.util.TableInfo.read(_db, "OrgBean");
                if (!_infoOrgBean.equals(_existingOrgBean)) {
                    return new RoomOpenHelper.ValidationResult(false, "OrgBean(com.bravano.vvportal.datasource.bean.OrgBean).\n"
                            + " Expected:\n" + _infoOrgBean + "\n"
                            + " Found:\n" + _existingOrgBean);
                }
                final HashMap<String, androidx.room.util.TableInfo.Column> _columnsOrgRecord = new HashMap<String, androidx.room.util.TableInfo.Column>(3);
                _columnsOrgRecord.put("version", new androidx.room.util.TableInfo.Column("version", "INTEGER", true, 1, null, 1));
                _columnsOrgRecord.put("timestamp", new androidx.room.util.TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
                _columnsOrgRecord.put("flag", new androidx.room.util.TableInfo.Column("flag", "INTEGER", true, 2, null, 1));
                final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysOrgRecord = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
                final HashSet<androidx.room.util.TableInfo.Index> _indicesOrgRecord = new HashSet<androidx.room.util.TableInfo.Index>(0);
                final androidx.room.util.TableInfo _infoOrgRecord = new androidx.room.util.TableInfo("org_record", _columnsOrgRecord, _foreignKeysOrgRecord, _indicesOrgRecord);
                final androidx.room.util.TableInfo _existingOrgRecord = androidx.room.util.TableInfo.read(_db, "org_record");
                if (!_infoOrgRecord.equals(_existingOrgRecord)) {
                    return new RoomOpenHelper.ValidationResult(false, "org_record(app.bookmeta.CacheEntry).\n"
                            + " Expected:\n" + _infoOrgRecord + "\n"
                            + " Found:\n" + _existingOrgRecord);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "a79508a13619ce3d71423bca1d320869", "bc0ceffc407db8b53c1be09aa8de4f03");
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public List<androidx.room.migration.Migration> getAutoMigrations(Map<Class<? extends androidx.room.migration.AutoMigrationSpec>, androidx.room.migration.AutoMigrationSpec> autoMigrationSpecsMap) {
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
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "OrgBean","org_record");
    }

    @Override
    public void clearAllTables() {
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `OrgBean`");
            _db.execSQL("DELETE FROM `org_record`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(OrgDao.class, OrgDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(OrgRecordDao.class, OrgRecordDaoImpl.getRequiredConverters());
        return _typeConvertersMap;
    }

    @Override
    public OrgDao orgDao() {
        if (_orgDao != null) {
            return _orgDao;
        } else {
            synchronized(this) {
                if(_orgDao == null) {
                    _orgDao = new OrgDaoImpl(this);
                }
                return _orgDao;
            }
        }
    }

    @Override
    public OrgRecordDao orgRecordDao() {
        if (_orgRecordDao != null) {
            return _orgRecordDao;
        } else {
            synchronized(this) {
                if(_orgRecordDao == null) {
                    _orgRecordDao = new OrgRecordDaoImpl(this);
                }
                return _orgRecordDao;
            }
        }
    }
}
