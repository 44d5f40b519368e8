/*
 * Implements BaseDatabase for Room, with schema checks. On a new file, createOpenHelper's delegate
 * creates the four tables; on a destructive rebuild it drops them. After a migration it compares
 * each table on disk with the layout expected here. The DAO getters each build one DAO per
 * database on first use, the invalidation tracker watches the same four tables, and clearAllTables
 * empties them all in one transaction.
 */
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
import app.database.dao.LessonCateDao;
import app.database.dao.LessonCateDaoImpl;
import app.database.dao.RelUserGradeDao;
import app.database.dao.RelUserGradeDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class BaseDatabase_Impl extends BaseDatabase {
    /**
     * The DAO fields start null, and each is written once, under the lock on this, by its getter
     * below; volatile lets the getter's unlocked first read see a fully built DAO.
     */
    private volatile OrgDao _orgDao;

    private volatile OrgRecordDao _orgRecordDao;

    private volatile RelUserGradeDao _relUserGradeDao;

    private volatile LessonCateDao _lessonCateDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Schema version is 1; the hash pair below identifies this schema and is compared with the
        // stored hash on open.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // _id is the only key, and AUTOINCREMENT lets SQLite assign it without ever
                // reusing a deleted row's value, so two rows may share an orgId or memberId. Every
                // INTEGER column is NOT NULL, while TEXT columns may hold null.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `OrgBean` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `orgId` INTEGER NOT NULL, `orgIdf` TEXT, `orgName` TEXT, `enterpriseId` INTEGER NOT NULL, `pageId` INTEGER NOT NULL, `tabName` TEXT, `tabImage` TEXT, `tabSelectedImage` TEXT, `departmentStr` TEXT, `orgLogo` TEXT, `isShow` INTEGER NOT NULL, `memberId` INTEGER NOT NULL, `enable` INTEGER NOT NULL)");
                // Composite key (version, flag): at most one timestamp row for each pair, while
                // one version may have rows under several flags.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `org_record` (`version` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `flag` INTEGER NOT NULL, PRIMARY KEY(`version`, `flag`))");
                // The key spans five columns, so the same user, group and training can hold many
                // rows, one per sub-book id and type; groupName, companyId and the two identifiers
                // are not part of the key.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `rel_user_grade_lesson` (`userId` INTEGER NOT NULL, `groupId` INTEGER NOT NULL, `groupName` TEXT, `trainingId` INTEGER NOT NULL, `subBookId` INTEGER NOT NULL, `subBookType` INTEGER NOT NULL, `companyId` INTEGER NOT NULL, `companyIdentifier` TEXT, `bookIdentifier` TEXT, PRIMARY KEY(`userId`, `groupId`, `trainingId`, `subBookId`, `subBookType`))");
                // The key order courseId, groupId, lessonCategoryId, type must match the key
                // positions that onValidateSchema expects below.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `lesson_cate` (`courseId` INTEGER NOT NULL, `lessonCategoryId` INTEGER NOT NULL, `groupId` INTEGER NOT NULL, `status` INTEGER NOT NULL, `startTime` INTEGER NOT NULL, `type` INTEGER NOT NULL, `lockType` TEXT, `templateId` INTEGER NOT NULL, PRIMARY KEY(`courseId`, `groupId`, `lessonCategoryId`, `type`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Room writes the identity hash at row id 42; a mismatch on a later open means the
                // schema changed.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'd0e8e7f026e23712cbda68481368f3f0')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Room calls this only when it rebuilds the file destructively. The four drops
                // come before the callbacks hear of it, and createAllTables then recreates the
                // tables.
                _db.execSQL("DROP TABLE IF EXISTS `OrgBean`");
                _db.execSQL("DROP TABLE IF EXISTS `org_record`");
                _db.execSQL("DROP TABLE IF EXISTS `rel_user_grade_lesson`");
                _db.execSQL("DROP TABLE IF EXISTS `lesson_cate`");
                // mCallbacks is null when no callback was added to the builder, hence the check.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                // Runs after the tables exist and the identity hash is stored, so registered
                // callbacks can read and seed the new file.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The handle and change tracking are set up first, so user callbacks run on a
                // database already prepared for tracking.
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
                // Drops triggers carrying Room's FTS content-sync prefix before any migration
                // runs; none of these tables is FTS.
                androidx.room.util.DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                final HashMap<String, androidx.room.util.TableInfo.Column> _columnsOrgBean = new HashMap<String, androidx.room.util.TableInfo.Column>(14);
                // The Column arguments are name, declared type, NOT NULL flag, primary-key
                // position (0 when outside the key) and default value; _id sits at key position 1
                // as the table's sole key column.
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
                    // The message names the table and an entity class, then prints both layouts so
                    // the difference can be seen.
                    return new RoomOpenHelper.ValidationResult(false, "OrgBean(com.bravano.vvportal.datasource.bean.OrgBean).\n"
                            + " Expected:\n" + _infoOrgBean + "\n"
                            + " Found:\n" + _existingOrgBean);
                }
                final HashMap<String, androidx.room.util.TableInfo.Column> _columnsOrgRecord = new HashMap<String, androidx.room.util.TableInfo.Column>(3);
                // version and flag take key positions 1 and 2, matching PRIMARY KEY(`version`,
                // `flag`); timestamp, at 0, is outside the key.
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
                final HashMap<String, androidx.room.util.TableInfo.Column> _columnsRelUserGradeLesson = new HashMap<String, androidx.room.util.TableInfo.Column>(9);
                // Positions 1 to 5 follow the declared key order userId, groupId, trainingId,
                // subBookId, subBookType; the three unkeyed columns use 0.
                _columnsRelUserGradeLesson.put("userId", new androidx.room.util.TableInfo.Column("userId", "INTEGER", true, 1, null, 1));
                _columnsRelUserGradeLesson.put("groupId", new androidx.room.util.TableInfo.Column("groupId", "INTEGER", true, 2, null, 1));
                _columnsRelUserGradeLesson.put("groupName", new androidx.room.util.TableInfo.Column("groupName", "TEXT", false, 0, null, 1));
                _columnsRelUserGradeLesson.put("trainingId", new androidx.room.util.TableInfo.Column("trainingId", "INTEGER", true, 3, null, 1));
                _columnsRelUserGradeLesson.put("subBookId", new androidx.room.util.TableInfo.Column("subBookId", "INTEGER", true, 4, null, 1));
                _columnsRelUserGradeLesson.put("subBookType", new androidx.room.util.TableInfo.Column("subBookType", "INTEGER", true, 5, null, 1));
                _columnsRelUserGradeLesson.put("companyId", new androidx.room.util.TableInfo.Column("companyId", "INTEGER", true, 0, null, 1));
                _columnsRelUserGradeLesson.put("companyIdentifier", new androidx.room.util.TableInfo.Column("companyIdentifier", "TEXT", false, 0, null, 1));
                _columnsRelUserGradeLesson.put("bookIdentifier", new androidx.room.util.TableInfo.Column("bookIdentifier", "TEXT", false, 0, null, 1));
                final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysRelUserGradeLesson = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
                final HashSet<androidx.room.util.TableInfo.Index> _indicesRelUserGradeLesson = new HashSet<androidx.room.util.TableInfo.Index>(0);
                final androidx.room.util.TableInfo _infoRelUserGradeLesson = new androidx.room.util.TableInfo("rel_user_grade_lesson", _columnsRelUserGradeLesson, _foreignKeysRelUserGradeLesson, _indicesRelUserGradeLesson);
                final androidx.room.util.TableInfo _existingRelUserGradeLesson = androidx.room.util.TableInfo.read(_db, "rel_user_grade_lesson");
                if (!_infoRelUserGradeLesson.equals(_existingRelUserGradeLesson)) {
                    return new RoomOpenHelper.ValidationResult(false, "rel_user_grade_lesson(com.bravano.vvportal.training.datasource.RelUserGradeLesson).\n"
                            + " Expected:\n" + _infoRelUserGradeLesson + "\n"
                            + " Found:\n" + _existingRelUserGradeLesson);
                }
                final HashMap<String, androidx.room.util.TableInfo.Column> _columnsLessonCate = new HashMap<String, androidx.room.util.TableInfo.Column>(8);
                // Positions come from the key declaration, not from column order. With PRIMARY
                // KEY(courseId, groupId, lessonCategoryId, type), courseId is 1, groupId 2,
                // lessonCategoryId 3 and type 4, even though lessonCategoryId is the second
                // column. A file keyed as (courseId, lessonCategoryId, groupId, type) would read
                // lessonCategoryId as 2 and fail.
                _columnsLessonCate.put("courseId", new androidx.room.util.TableInfo.Column("courseId", "INTEGER", true, 1, null, 1));
                _columnsLessonCate.put("lessonCategoryId", new androidx.room.util.TableInfo.Column("lessonCategoryId", "INTEGER", true, 3, null, 1));
                _columnsLessonCate.put("groupId", new androidx.room.util.TableInfo.Column("groupId", "INTEGER", true, 2, null, 1));
                _columnsLessonCate.put("status", new androidx.room.util.TableInfo.Column("status", "INTEGER", true, 0, null, 1));
                _columnsLessonCate.put("startTime", new androidx.room.util.TableInfo.Column("startTime", "INTEGER", true, 0, null, 1));
                _columnsLessonCate.put("type", new androidx.room.util.TableInfo.Column("type", "INTEGER", true, 4, null, 1));
                _columnsLessonCate.put("lockType", new androidx.room.util.TableInfo.Column("lockType", "TEXT", false, 0, null, 1));
                _columnsLessonCate.put("templateId", new androidx.room.util.TableInfo.Column("templateId", "INTEGER", true, 0, null, 1));
                final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysLessonCate = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
                final HashSet<androidx.room.util.TableInfo.Index> _indicesLessonCate = new HashSet<androidx.room.util.TableInfo.Index>(0);
                final androidx.room.util.TableInfo _infoLessonCate = new androidx.room.util.TableInfo("lesson_cate", _columnsLessonCate, _foreignKeysLessonCate, _indicesLessonCate);
                final androidx.room.util.TableInfo _existingLessonCate = androidx.room.util.TableInfo.read(_db, "lesson_cate");
                if (!_infoLessonCate.equals(_existingLessonCate)) {
                    return new RoomOpenHelper.ValidationResult(false, "lesson_cate(com.bravano.vvportal.course.datasource.local.LessonCate).\n"
                            + " Expected:\n" + _infoLessonCate + "\n"
                            + " Found:\n" + _existingLessonCate);
                }
                // Reached only when all four tables match.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "d0e8e7f026e23712cbda68481368f3f0", "10be8d67bdcde58b26c290c3381284e0");
        // Only the file name and callback reach the configured factory; the file is opened lazily,
        // on the first request for a readable or writable database.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public List<androidx.room.migration.Migration> getAutoMigrations(Map<Class<? extends androidx.room.migration.AutoMigrationSpec>, androidx.room.migration.AutoMigrationSpec> autoMigrationSpecsMap) {
        // Schema version 1 has no automatic migrations, so none are returned and no specs are
        // required.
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
        // Observers can watch only these four table names; the empty maps mean no FTS shadow
        // tables and no views.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "OrgBean","org_record","rel_user_grade_lesson","lesson_cate");
    }

    @Override
    public void clearAllTables() {
        // Throws on the main thread unless the builder allowed main-thread queries.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // The four deletes commit as one unit: if any of them fails, endTransaction runs
            // without success and rolls all of them back.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `OrgBean`");
            _db.execSQL("DELETE FROM `org_record`");
            _db.execSQL("DELETE FROM `rel_user_grade_lesson`");
            _db.execSQL("DELETE FROM `lesson_cate`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Runs even after a failed delete. The full WAL checkpoint moves committed changes
            // into the main file. VACUUM, which SQLite refuses inside a transaction, runs only
            // when no outer transaction is still open, for example when clearAllTables was called
            // within the caller's own transaction.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Lists, for each DAO, the converter classes its implementation declares; Room matches
        // these against the converters given to the builder when it initialises the database.
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(OrgDao.class, OrgDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(OrgRecordDao.class, OrgRecordDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(RelUserGradeDao.class, RelUserGradeDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(LessonCateDao.class, LessonCateDaoImpl.getRequiredConverters());
        return _typeConvertersMap;
    }

    @Override
    public OrgDao orgDao() {
        // Lazy creation with double-checked locking: the unlocked read returns an already built
        // DAO, and the second check inside synchronized(this) stops two first callers from each
        // constructing one. The other three getters follow the same pattern.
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

    @Override
    public RelUserGradeDao getRelUserGradeDao() {
        if (_relUserGradeDao != null) {
            return _relUserGradeDao;
        } else {
            synchronized(this) {
                if(_relUserGradeDao == null) {
                    _relUserGradeDao = new RelUserGradeDaoImpl(this);
                }
                return _relUserGradeDao;
            }
        }
    }

    @Override
    public LessonCateDao lessonCateDao() {
        if (_lessonCateDao != null) {
            return _lessonCateDao;
        } else {
            synchronized(this) {
                if(_lessonCateDao == null) {
                    _lessonCateDao = new LessonCateDaoImpl(this);
                }
                return _lessonCateDao;
            }
        }
    }
}
