/*
 * Implements ClassroomDatabase on Room. createOpenHelper supplies the callback that creates,
 * drops, validates and opens the eight tables of schema version 1, and each DAO getter lazily
 * builds one DAO bound to this database. Room opens the database through that helper; onOpen
 * stores the connection and starts the invalidation tracker, whose table list must name every
 * table the DAOs touch so that observers are told of writes. clearAllTables empties every table in
 * one transaction and then compacts the file. A table change therefore has to be made in
 * createAllTables, dropAllTables, onValidateSchema, the tracker list, clearAllTables and the
 * identity hash together.
 */
package com.bravano.vvportal.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.database.dao.CourseDao;
import app.database.dao.CourseDaoImpl;
import app.database.dao.CourseTemplateDao;
import app.database.dao.CourseTemplateDaoImpl;
import app.database.dao.CourseTemplateRefreshTimeDao;
import app.database.dao.RefreshTimeDao;
import app.database.dao.RelClassBookDao;
import app.database.dao.RelClassBookDaoImpl;
import app.database.dao.RelCourseExpandTemplateDao;
import app.database.dao.RelCourseExpandTemplateDaoImpl;
import app.database.dao.RelUserClassBookDao;
import app.database.dao.RelUserClassBookDaoImpl;
import app.database.dao.RelationDao;
import app.database.dao.UserClassDaoImpl;
import app.database.dao.UserBookDao;
import app.database.dao.UserBookDaoImpl;
import dao.CourseBookDao;
import dao.CourseBookDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ClassroomDatabase_Impl extends ClassroomDatabase {
    /**
     * Each DAO field starts null and is filled at most once by its getter under the lock on this
     * database, so all callers share one DAO per database instance; volatile makes the lock-free
     * read in the getter see a finished object.
     */
    private volatile CourseDao _courseDao;

    private volatile RelationDao _relationDao;

    private volatile RelClassBookDao _relClassBookDao;

    private volatile RelUserClassBookDao _relUserClassBookDao;

    private volatile CourseTemplateDao _courseTemplateDao;

    private volatile RelCourseExpandTemplateDao _relCourseExpandTemplateDao;

    /**
     * Holds the RefreshTimeDao, which getRefreshTimeDao builds as a CourseTemplateRefreshTimeDao.
     */
    private volatile RefreshTimeDao _courseTemplateRefreshTimeDao;

    private volatile CourseBookDao _courseBookDao;

    private volatile UserBookDao _userBookDao;

    /**
     * Builds the SQLite open helper whose callback creates the tables on a new file, validates
     * them on an existing one and runs onOpen on every open. The first hash passed with the
     * delegate must equal the value that createAllTables writes to room_master_table. The second
     * is a legacy hash that Room also accepts when it reads the stored one.
     */
    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Schema version is 1; the hash pair below identifies this schema and is compared with the
        // stored hash on open.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            // Runs on a fresh file, and again after dropAllTables during a destructive migration.
            // IF NOT EXISTS makes a repeat harmless. The three _id tables use AUTOINCREMENT keys;
            // the others are keyed by their data, shown in the PRIMARY KEY clauses.
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // classroom is keyed by version alone, so it can hold at most one row per version
                // value; a second insert with the same version conflicts on the key.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `classroom` (`version` INTEGER NOT NULL, `token` TEXT, `refreshToken` TEXT, `userId` INTEGER NOT NULL, `count` INTEGER NOT NULL, `issuedAt` INTEGER NOT NULL, `expiresAt` INTEGER NOT NULL, `status` INTEGER NOT NULL, `message` TEXT, `createdAt` INTEGER NOT NULL, PRIMARY KEY(`version`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `rel_user_class` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` INTEGER NOT NULL, `classroomId` INTEGER NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `rel_class_book` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `classroomId` INTEGER NOT NULL, `bookId` INTEGER NOT NULL, `bookCompanyId` INTEGER NOT NULL)");
                // The key (userId, bookId, bookCompanyId) leaves classroomId outside it, so each
                // user holds exactly one classroom per book and company pair.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `rel_user_class_book` (`userId` INTEGER NOT NULL, `bookId` INTEGER NOT NULL, `bookCompanyId` INTEGER NOT NULL, `classroomId` INTEGER NOT NULL, PRIMARY KEY(`userId`, `bookId`, `bookCompanyId`))");
                // course_template is keyed by templateId alone, so one template id cannot appear
                // under two courseIds; courseId is an ordinary column.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `course_template` (`courseId` INTEGER NOT NULL, `templateId` INTEGER NOT NULL, `templateName` TEXT, `templateOrder` INTEGER NOT NULL, `templateDisplay` INTEGER NOT NULL, `templateType` INTEGER NOT NULL, `templateContent` TEXT, `url` TEXT, PRIMARY KEY(`templateId`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `rel_course_expand_template` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `bookId` INTEGER NOT NULL, `classroomId` INTEGER NOT NULL, `templateId` INTEGER NOT NULL)");
                // Keyed by (bookId, classroomId), so there is one refresh time per book in a
                // classroom, and a replace for that pair overwrites the old time.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `course_template_refresh_time` (`bookId` INTEGER NOT NULL, `classroomId` INTEGER NOT NULL, `time` INTEGER NOT NULL, PRIMARY KEY(`bookId`, `classroomId`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `course_book` (`bookId` INTEGER NOT NULL, `bookIdentifier` TEXT, `companyId` INTEGER NOT NULL, `companyIdentifier` TEXT, `bookName` TEXT, `bookAuthor` TEXT, `bookCoverUrl` TEXT, `bookType` INTEGER NOT NULL, `bookKind` INTEGER NOT NULL, PRIMARY KEY(`bookId`))");
                // This bookkeeping table is not one of the entity tables. It is left out of
                // dropAllTables, validation, the invalidation tracker and clearAllTables, so the
                // stored hash survives those steps.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Room writes the identity hash at row id 42; a mismatch on a later open means the
                // schema changed.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f499492371a4cd19bef6003e8dfa2735')");
            }

            // Runs when Room falls back to a destructive migration: every entity table is dropped,
            // then each registered callback is told, and Room rebuilds the tables through
            // createAllTables. This list must match createAllTables, or a stale table would
            // survive the rebuild.
            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `classroom`");
                _db.execSQL("DROP TABLE IF EXISTS `rel_user_class`");
                _db.execSQL("DROP TABLE IF EXISTS `rel_class_book`");
                _db.execSQL("DROP TABLE IF EXISTS `rel_user_class_book`");
                _db.execSQL("DROP TABLE IF EXISTS `course_template`");
                _db.execSQL("DROP TABLE IF EXISTS `rel_course_expand_template`");
                _db.execSQL("DROP TABLE IF EXISTS `course_template_refresh_time`");
                _db.execSQL("DROP TABLE IF EXISTS `course_book`");
                // mCallbacks may be null when the builder registered no callbacks, so each
                // callback loop is guarded.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            // Runs only once, right after the tables are first created. It does no schema work
            // itself and only forwards to the registered callbacks.
            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            // Runs on every open, not just the first. It stores the connection for the base class,
            // starts invalidation tracking on that connection, and only then notifies callbacks,
            // so the callbacks see a database that is ready for queries and observers.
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

            // No work is done after a migration.
            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            // Runs before any migration and removes Room's full-text-search sync triggers, so the
            // migration steps can alter tables without those triggers firing.
            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                androidx.room.util.DBUtil.dropFtsSyncTriggers(_db);
            }

            // Checks each table in turn: the expected shape is built from the schema, the actual
            // shape is read from the file with TableInfo.read, and the first mismatch is returned
            // with both descriptions. Room treats a false result as a fatal error when it opens
            // the file. Column arguments are the name, the type affinity, not-null, the 1-based
            // position in the primary key (0 if the column is not part of it) and the default.
            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                final HashMap<String, androidx.room.util.TableInfo.Column> _columnsClassroom = new HashMap<String, androidx.room.util.TableInfo.Column>(10);
                // version is the only key column, at position 1. Changing a column in
                // createAllTables without changing its entry here makes every later open fail
                // validation.
                _columnsClassroom.put("version", new androidx.room.util.TableInfo.Column("version", "INTEGER", true, 1, null, 1));
                _columnsClassroom.put("token", new androidx.room.util.TableInfo.Column("token", "TEXT", false, 0, null, 1));
                _columnsClassroom.put("refreshToken", new androidx.room.util.TableInfo.Column("refreshToken", "TEXT", false, 0, null, 1));
                _columnsClassroom.put("userId", new androidx.room.util.TableInfo.Column("userId", "INTEGER", true, 0, null, 1));
                _columnsClassroom.put("count", new androidx.room.util.TableInfo.Column("count", "INTEGER", true, 0, null, 1));
                _columnsClassroom.put("issuedAt", new androidx.room.util.TableInfo.Column("issuedAt", "INTEGER", true, 0, null, 1));
                _columnsClassroom.put("expiresAt", new androidx.room.util.TableInfo.Column("expiresAt", "INTEGER", true, 0, null, 1));
                _columnsClassroom.put("status", new androidx.room.util.TableInfo.Column("status", "INTEGER", true, 0, null, 1));
                _columnsClassroom.put("message", new androidx.room.util.TableInfo.Column("message", "TEXT", false, 0, null, 1));
                _columnsClassroom.put("createdAt", new androidx.room.util.TableInfo.Column("createdAt", "INTEGER", true, 0, null, 1));
                final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysClassroom = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
                final HashSet<androidx.room.util.TableInfo.Index> _indicesClassroom = new HashSet<androidx.room.util.TableInfo.Index>(0);
                final androidx.room.util.TableInfo _infoClassroom = new androidx.room.util.TableInfo("classroom", _columnsClassroom, _foreignKeysClassroom, _indicesClassroom);
                // A table missing from the file reads back with no columns, so it fails the
                // comparison just as a changed table does.
                final androidx.room.util.TableInfo _existingClassroom = androidx.room.util.TableInfo.read(_db, "classroom");
                if (!_infoClassroom.equals(_existingClassroom)) {
                    // The message names the table, then in parentheses the class recorded for it,
                    // then the expected and found descriptions for diagnosis.
                    return new RoomOpenHelper.ValidationResult(false, "classroom(app.bookmeta.CacheEntry2).\n"
                            + " Expected:\n" + _infoClassroom + "\n"
                            + " Found:\n" + _existingClassroom);
                }
                final HashMap<String, androidx.room.util.TableInfo.Column> _columnsRelUserClass = new HashMap<String, androidx.room.util.TableInfo.Column>(3);
                _columnsRelUserClass.put("_id", new androidx.room.util.TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
                _columnsRelUserClass.put("userId", new androidx.room.util.TableInfo.Column("userId", "INTEGER", true, 0, null, 1));
                _columnsRelUserClass.put("classroomId", new androidx.room.util.TableInfo.Column("classroomId", "INTEGER", true, 0, null, 1));
                final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysRelUserClass = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
                final HashSet<androidx.room.util.TableInfo.Index> _indicesRelUserClass = new HashSet<androidx.room.util.TableInfo.Index>(0);
                final androidx.room.util.TableInfo _infoRelUserClass = new androidx.room.util.TableInfo("rel_user_class", _columnsRelUserClass, _foreignKeysRelUserClass, _indicesRelUserClass);
                final androidx.room.util.TableInfo _existingRelUserClass = androidx.room.util.TableInfo.read(_db, "rel_user_class");
                if (!_infoRelUserClass.equals(_existingRelUserClass)) {
                    return new RoomOpenHelper.ValidationResult(false, "rel_user_class(app.bookmeta.Point3D).\n"
                            + " Expected:\n" + _infoRelUserClass + "\n"
                            + " Found:\n" + _existingRelUserClass);
                }
                final HashMap<String, androidx.room.util.TableInfo.Column> _columnsRelClassBook = new HashMap<String, androidx.room.util.TableInfo.Column>(4);
                _columnsRelClassBook.put("_id", new androidx.room.util.TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
                _columnsRelClassBook.put("classroomId", new androidx.room.util.TableInfo.Column("classroomId", "INTEGER", true, 0, null, 1));
                _columnsRelClassBook.put("bookId", new androidx.room.util.TableInfo.Column("bookId", "INTEGER", true, 0, null, 1));
                _columnsRelClassBook.put("bookCompanyId", new androidx.room.util.TableInfo.Column("bookCompanyId", "INTEGER", true, 0, null, 1));
                final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysRelClassBook = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
                final HashSet<androidx.room.util.TableInfo.Index> _indicesRelClassBook = new HashSet<androidx.room.util.TableInfo.Index>(0);
                final androidx.room.util.TableInfo _infoRelClassBook = new androidx.room.util.TableInfo("rel_class_book", _columnsRelClassBook, _foreignKeysRelClassBook, _indicesRelClassBook);
                final androidx.room.util.TableInfo _existingRelClassBook = androidx.room.util.TableInfo.read(_db, "rel_class_book");
                if (!_infoRelClassBook.equals(_existingRelClassBook)) {
                    return new RoomOpenHelper.ValidationResult(false, "rel_class_book(app.bookmeta.CourseSection).\n"
                            + " Expected:\n" + _infoRelClassBook + "\n"
                            + " Found:\n" + _existingRelClassBook);
                }
                final HashMap<String, androidx.room.util.TableInfo.Column> _columnsRelUserClassBook = new HashMap<String, androidx.room.util.TableInfo.Column>(4);
                // Key positions 1, 2 and 3 for userId, bookId and bookCompanyId, with 0 for
                // classroomId, match the order PRIMARY KEY(userId, bookId, bookCompanyId) in
                // createAllTables. Reordering that clause without renumbering here fails
                // validation.
                _columnsRelUserClassBook.put("userId", new androidx.room.util.TableInfo.Column("userId", "INTEGER", true, 1, null, 1));
                _columnsRelUserClassBook.put("bookId", new androidx.room.util.TableInfo.Column("bookId", "INTEGER", true, 2, null, 1));
                _columnsRelUserClassBook.put("bookCompanyId", new androidx.room.util.TableInfo.Column("bookCompanyId", "INTEGER", true, 3, null, 1));
                _columnsRelUserClassBook.put("classroomId", new androidx.room.util.TableInfo.Column("classroomId", "INTEGER", true, 0, null, 1));
                final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysRelUserClassBook = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
                final HashSet<androidx.room.util.TableInfo.Index> _indicesRelUserClassBook = new HashSet<androidx.room.util.TableInfo.Index>(0);
                final androidx.room.util.TableInfo _infoRelUserClassBook = new androidx.room.util.TableInfo("rel_user_class_book", _columnsRelUserClassBook, _foreignKeysRelUserClassBook, _indicesRelUserClassBook);
                final androidx.room.util.TableInfo _existingRelUserClassBook = androidx.room.util.TableInfo.read(_db, "rel_user_class_book");
                if (!_infoRelUserClassBook.equals(_existingRelUserClassBook)) {
                    return new RoomOpenHelper.ValidationResult(false, "rel_user_class_book(app.bookmeta.ClassroomRecord).\n"
                            + " Expected:\n" + _infoRelUserClassBook + "\n"
                            + " Found:\n" + _existingRelUserClassBook);
                }
                final HashMap<String, androidx.room.util.TableInfo.Column> _columnsCourseTemplate = new HashMap<String, androidx.room.util.TableInfo.Column>(8);
                _columnsCourseTemplate.put("courseId", new androidx.room.util.TableInfo.Column("courseId", "INTEGER", true, 0, null, 1));
                // templateId is at key position 1 and courseId at 0, matching the single-column
                // key of course_template.
                _columnsCourseTemplate.put("templateId", new androidx.room.util.TableInfo.Column("templateId", "INTEGER", true, 1, null, 1));
                _columnsCourseTemplate.put("templateName", new androidx.room.util.TableInfo.Column("templateName", "TEXT", false, 0, null, 1));
                _columnsCourseTemplate.put("templateOrder", new androidx.room.util.TableInfo.Column("templateOrder", "INTEGER", true, 0, null, 1));
                _columnsCourseTemplate.put("templateDisplay", new androidx.room.util.TableInfo.Column("templateDisplay", "INTEGER", true, 0, null, 1));
                _columnsCourseTemplate.put("templateType", new androidx.room.util.TableInfo.Column("templateType", "INTEGER", true, 0, null, 1));
                _columnsCourseTemplate.put("templateContent", new androidx.room.util.TableInfo.Column("templateContent", "TEXT", false, 0, null, 1));
                _columnsCourseTemplate.put("url", new androidx.room.util.TableInfo.Column("url", "TEXT", false, 0, null, 1));
                final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysCourseTemplate = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
                final HashSet<androidx.room.util.TableInfo.Index> _indicesCourseTemplate = new HashSet<androidx.room.util.TableInfo.Index>(0);
                final androidx.room.util.TableInfo _infoCourseTemplate = new androidx.room.util.TableInfo("course_template", _columnsCourseTemplate, _foreignKeysCourseTemplate, _indicesCourseTemplate);
                final androidx.room.util.TableInfo _existingCourseTemplate = androidx.room.util.TableInfo.read(_db, "course_template");
                if (!_infoCourseTemplate.equals(_existingCourseTemplate)) {
                    return new RoomOpenHelper.ValidationResult(false, "course_template(app.bookmeta.CourseTemplate).\n"
                            + " Expected:\n" + _infoCourseTemplate + "\n"
                            + " Found:\n" + _existingCourseTemplate);
                }
                final HashMap<String, androidx.room.util.TableInfo.Column> _columnsRelCourseExpandTemplate = new HashMap<String, androidx.room.util.TableInfo.Column>(4);
                _columnsRelCourseExpandTemplate.put("_id", new androidx.room.util.TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
                _columnsRelCourseExpandTemplate.put("bookId", new androidx.room.util.TableInfo.Column("bookId", "INTEGER", true, 0, null, 1));
                _columnsRelCourseExpandTemplate.put("classroomId", new androidx.room.util.TableInfo.Column("classroomId", "INTEGER", true, 0, null, 1));
                _columnsRelCourseExpandTemplate.put("templateId", new androidx.room.util.TableInfo.Column("templateId", "INTEGER", true, 0, null, 1));
                final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysRelCourseExpandTemplate = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
                final HashSet<androidx.room.util.TableInfo.Index> _indicesRelCourseExpandTemplate = new HashSet<androidx.room.util.TableInfo.Index>(0);
                final androidx.room.util.TableInfo _infoRelCourseExpandTemplate = new androidx.room.util.TableInfo("rel_course_expand_template", _columnsRelCourseExpandTemplate, _foreignKeysRelCourseExpandTemplate, _indicesRelCourseExpandTemplate);
                final androidx.room.util.TableInfo _existingRelCourseExpandTemplate = androidx.room.util.TableInfo.read(_db, "rel_course_expand_template");
                if (!_infoRelCourseExpandTemplate.equals(_existingRelCourseExpandTemplate)) {
                    return new RoomOpenHelper.ValidationResult(false, "rel_course_expand_template(app.bookmeta.RelCourseExpandTemplate).\n"
                            + " Expected:\n" + _infoRelCourseExpandTemplate + "\n"
                            + " Found:\n" + _existingRelCourseExpandTemplate);
                }
                final HashMap<String, androidx.room.util.TableInfo.Column> _columnsCourseTemplateRefreshTime = new HashMap<String, androidx.room.util.TableInfo.Column>(3);
                // bookId at 1 and classroomId at 2 follow PRIMARY KEY(bookId, classroomId);
                // swapping them in either place breaks validation.
                _columnsCourseTemplateRefreshTime.put("bookId", new androidx.room.util.TableInfo.Column("bookId", "INTEGER", true, 1, null, 1));
                _columnsCourseTemplateRefreshTime.put("classroomId", new androidx.room.util.TableInfo.Column("classroomId", "INTEGER", true, 2, null, 1));
                _columnsCourseTemplateRefreshTime.put("time", new androidx.room.util.TableInfo.Column("time", "INTEGER", true, 0, null, 1));
                final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysCourseTemplateRefreshTime = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
                final HashSet<androidx.room.util.TableInfo.Index> _indicesCourseTemplateRefreshTime = new HashSet<androidx.room.util.TableInfo.Index>(0);
                final androidx.room.util.TableInfo _infoCourseTemplateRefreshTime = new androidx.room.util.TableInfo("course_template_refresh_time", _columnsCourseTemplateRefreshTime, _foreignKeysCourseTemplateRefreshTime, _indicesCourseTemplateRefreshTime);
                final androidx.room.util.TableInfo _existingCourseTemplateRefreshTime = androidx.room.util.TableInfo.read(_db, "course_template_refresh_time");
                if (!_infoCourseTemplateRefreshTime.equals(_existingCourseTemplateRefreshTime)) {
                    return new RoomOpenHelper.ValidationResult(false, "course_template_refresh_time(app.bookmeta.CourseTemplateRefreshTime).\n"
                            + " Expected:\n" + _infoCourseTemplateRefreshTime + "\n"
                            + " Found:\n" + _existingCourseTemplateRefreshTime);
                }
                final HashMap<String, androidx.room.util.TableInfo.Column> _columnsCourseBook = new HashMap<String, androidx.room.util.TableInfo.Column>(9);
                // bookId is the only key column of course_book; companyId is a not-null ordinary
                // column, so a book id alone identifies a row.
                _columnsCourseBook.put("bookId", new androidx.room.util.TableInfo.Column("bookId", "INTEGER", true, 1, null, 1));
                _columnsCourseBook.put("bookIdentifier", new androidx.room.util.TableInfo.Column("bookIdentifier", "TEXT", false, 0, null, 1));
                _columnsCourseBook.put("companyId", new androidx.room.util.TableInfo.Column("companyId", "INTEGER", true, 0, null, 1));
                _columnsCourseBook.put("companyIdentifier", new androidx.room.util.TableInfo.Column("companyIdentifier", "TEXT", false, 0, null, 1));
                _columnsCourseBook.put("bookName", new androidx.room.util.TableInfo.Column("bookName", "TEXT", false, 0, null, 1));
                _columnsCourseBook.put("bookAuthor", new androidx.room.util.TableInfo.Column("bookAuthor", "TEXT", false, 0, null, 1));
                _columnsCourseBook.put("bookCoverUrl", new androidx.room.util.TableInfo.Column("bookCoverUrl", "TEXT", false, 0, null, 1));
                _columnsCourseBook.put("bookType", new androidx.room.util.TableInfo.Column("bookType", "INTEGER", true, 0, null, 1));
                _columnsCourseBook.put("bookKind", new androidx.room.util.TableInfo.Column("bookKind", "INTEGER", true, 0, null, 1));
                final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysCourseBook = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
                final HashSet<androidx.room.util.TableInfo.Index> _indicesCourseBook = new HashSet<androidx.room.util.TableInfo.Index>(0);
                final androidx.room.util.TableInfo _infoCourseBook = new androidx.room.util.TableInfo("course_book", _columnsCourseBook, _foreignKeysCourseBook, _indicesCourseBook);
                final androidx.room.util.TableInfo _existingCourseBook = androidx.room.util.TableInfo.read(_db, "course_book");
                if (!_infoCourseBook.equals(_existingCourseBook)) {
                    return new RoomOpenHelper.ValidationResult(false, "course_book(app.bookmeta.CacheItem).\n"
                            + " Expected:\n" + _infoCourseBook + "\n"
                            + " Found:\n" + _existingCourseBook);
                }
                // Reached only when all eight tables match what the schema expects.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "f499492371a4cd19bef6003e8dfa2735", "c58c6f06a62753825752bd98c89ba888");
        // The helper opens the file named by configuration.name, which getInstance sets to
        // classroom.db, and routes create, upgrade and open through the callback above.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
        // The factory comes from the builder configuration; getInstance sets none, so Room uses
        // its default framework-backed factory.
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    /**
     * No automatic migrations are declared, so the list is empty; this matches a schema that has
     * only version 1.
     */
    @Override
    public List<androidx.room.migration.Migration> getAutoMigrations(Map<Class<? extends androidx.room.migration.AutoMigrationSpec>, androidx.room.migration.AutoMigrationSpec> autoMigrationSpecsMap) {
        return Arrays.asList();
    }

    /**
     * Returns an empty set, since no automatic migration needs a spec class.
     */
    @Override
    public Set<Class<? extends androidx.room.migration.AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        final Set<Class<? extends androidx.room.migration.AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends androidx.room.migration.AutoMigrationSpec>>();
        return _autoMigrationSpecsSet;
    }

    /**
     * This database has no FTS shadow tables and no views, so both maps are empty. All eight
     * entity tables are listed, so a write to any of them notifies observers. A table missing from
     * this list would never trigger observer refreshes.
     */
    @Override
    protected InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "classroom","rel_user_class","rel_class_book","rel_user_class_book","course_template","rel_course_expand_template","course_template_refresh_time","course_book");
    }

    /**
     * Empties every entity table but keeps the tables themselves. The deletes share one
     * transaction, so either all tables are cleared or, if one DELETE throws, none are.
     * assertNotMainThread throws on the main thread unless the builder allowed main-thread
     * queries.
     */
    @Override
    public void clearAllTables() {
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            // No table declares foreign keys, so the order of these deletes does not matter.
            _db.execSQL("DELETE FROM `classroom`");
            _db.execSQL("DELETE FROM `rel_user_class`");
            _db.execSQL("DELETE FROM `rel_class_book`");
            _db.execSQL("DELETE FROM `rel_user_class_book`");
            _db.execSQL("DELETE FROM `course_template`");
            _db.execSQL("DELETE FROM `rel_course_expand_template`");
            _db.execSQL("DELETE FROM `course_template_refresh_time`");
            _db.execSQL("DELETE FROM `course_book`");
            super.setTransactionSuccessful();
        } finally {
            // Runs even when a DELETE throws; without the successful mark set above,
            // endTransaction rolls every delete back.
            super.endTransaction();
            // A full WAL checkpoint copies pending writes into the main file before VACUUM
            // rebuilds it. The returned cursor is closed at once because only the side effect is
            // wanted.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite rejects VACUUM inside a transaction. If this call was nested in an outer
            // transaction that is still open, the compaction is skipped and the tables are still
            // emptied.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    /**
     * Maps each DAO interface to the type converter classes its implementation needs, and Room
     * checks these against the converters given to the builder. Each list comes from a static
     * method of the matching class: RelationDao uses UserClassDaoImpl.emptyClassList, and
     * RefreshTimeDao uses CourseTemplateRefreshTimeDao.
     */
    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(CourseDao.class, CourseDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(RelationDao.class, UserClassDaoImpl.emptyClassList());
        _typeConvertersMap.put(RelClassBookDao.class, RelClassBookDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(RelUserClassBookDao.class, RelUserClassBookDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(CourseTemplateDao.class, CourseTemplateDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(RelCourseExpandTemplateDao.class, RelCourseExpandTemplateDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(RefreshTimeDao.class, CourseTemplateRefreshTimeDao.getRequiredConverters());
        _typeConvertersMap.put(CourseBookDao.class, CourseBookDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(UserBookDao.class, UserBookDaoImpl.getRequiredConverters());
        return _typeConvertersMap;
    }

    /**
     * The fast path returns the DAO without locking once it is built. Otherwise the null check is
     * repeated under the lock on this database, so concurrent first calls create only one
     * CourseDaoImpl. Every getter below follows the same pattern with its own field.
     */
    @Override
    public CourseDao courseDao() {
        if (_courseDao != null) {
            return _courseDao;
        } else {
            synchronized(this) {
                if(_courseDao == null) {
                    _courseDao = new CourseDaoImpl(this);
                }
                return _courseDao;
            }
        }
    }

    /**
     * RelationDao is served by a UserClassDaoImpl, which is cached in _relationDao.
     */
    @Override
    public RelationDao relationDao() {
        if (_relationDao != null) {
            return _relationDao;
        } else {
            synchronized(this) {
                if(_relationDao == null) {
                    _relationDao = new UserClassDaoImpl(this);
                }
                return _relationDao;
            }
        }
    }

    @Override
    public RelClassBookDao relClassBookDao() {
        if (_relClassBookDao != null) {
            return _relClassBookDao;
        } else {
            synchronized(this) {
                if(_relClassBookDao == null) {
                    _relClassBookDao = new RelClassBookDaoImpl(this);
                }
                return _relClassBookDao;
            }
        }
    }

    /**
     * Hands out the RelUserClassBookDao, cached in _relUserClassBookDao and built as a
     * RelUserClassBookDaoImpl.
     */
    @Override
    public RelUserClassBookDao classroomRecordDao() {
        if (_relUserClassBookDao != null) {
            return _relUserClassBookDao;
        } else {
            synchronized(this) {
                if(_relUserClassBookDao == null) {
                    _relUserClassBookDao = new RelUserClassBookDaoImpl(this);
                }
                return _relUserClassBookDao;
            }
        }
    }

    @Override
    public CourseTemplateDao getCourseTemplateDao() {
        if (_courseTemplateDao != null) {
            return _courseTemplateDao;
        } else {
            synchronized(this) {
                if(_courseTemplateDao == null) {
                    _courseTemplateDao = new CourseTemplateDaoImpl(this);
                }
                return _courseTemplateDao;
            }
        }
    }

    @Override
    public RelCourseExpandTemplateDao getRelCourseExpandTemplateDao() {
        if (_relCourseExpandTemplateDao != null) {
            return _relCourseExpandTemplateDao;
        } else {
            synchronized(this) {
                if(_relCourseExpandTemplateDao == null) {
                    _relCourseExpandTemplateDao = new RelCourseExpandTemplateDaoImpl(this);
                }
                return _relCourseExpandTemplateDao;
            }
        }
    }

    /**
     * The cached field is _courseTemplateRefreshTimeDao, and the object built is a
     * CourseTemplateRefreshTimeDao, which returns as a RefreshTimeDao.
     */
    @Override
    public RefreshTimeDao getRefreshTimeDao() {
        if (_courseTemplateRefreshTimeDao != null) {
            return _courseTemplateRefreshTimeDao;
        } else {
            synchronized(this) {
                if(_courseTemplateRefreshTimeDao == null) {
                    _courseTemplateRefreshTimeDao = new CourseTemplateRefreshTimeDao(this);
                }
                return _courseTemplateRefreshTimeDao;
            }
        }
    }

    @Override
    public CourseBookDao courseBookDao() {
        if (_courseBookDao != null) {
            return _courseBookDao;
        } else {
            synchronized(this) {
                if(_courseBookDao == null) {
                    _courseBookDao = new CourseBookDaoImpl(this);
                }
                return _courseBookDao;
            }
        }
    }

    /**
     * The last lazily built DAO: it is created once per database as a UserBookDaoImpl and shared
     * by all callers after that.
     */
    @Override
    public UserBookDao getUserBookDao() {
        if (_userBookDao != null) {
            return _userBookDao;
        } else {
            synchronized(this) {
                if(_userBookDao == null) {
                    _userBookDao = new UserBookDaoImpl(this);
                }
                return _userBookDao;
            }
        }
    }
}
