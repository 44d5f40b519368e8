/*
 * Supplies the concrete Room wiring for the card database. Room.databaseBuilder finds this
 * subclass by its _Impl name and calls createOpenHelper, whose delegate creates, drops, opens and
 * checks the seven tables. createInvalidationTracker lists the same tables so that observers hear
 * about writes, clearAllTables empties them all, and each DAO getter builds its implementation
 * once against this database. The table names, the CREATE statements, the schema checks and the
 * tracker list must all agree; changing one of them alone breaks opening or change notification.
 */
package com.bravano.vvportal.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import carddata.CardItemRefDao;
import carddata.CardItemRefDaoImpl;
import carddata.CourseCardGroupDao;
import carddata.CourseCardGroupDaoImpl;
import carddata.CourseCardGroupKeyDao;
import carddata.CourseCardGroupKeyDaoImpl;
import carddata.CourseCardItemDao;
import carddata.CourseCardItemDaoImpl;
import carddata.FavCardDao;
import carddata.FavCardDaoImpl;
import carddata.LessonStarDao;
import carddata.LessonStarDaoImpl;
import carddata.PptItemDao;
import carddata.PptItemDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class CourseCardDatabase_Impl extends CourseCardDatabase {
    /**
     * Holds one cached DAO per getter, null until that getter is first called; volatile so a
     * thread reading it outside the lock sees a fully built implementation.
     */
    private volatile CourseCardGroupDao _courseCardGroupDao;

    /**
     * Set once by groupKeyDao().
     */
    private volatile CourseCardGroupKeyDao _courseCardGroupKeyDao;

    /**
     * Set once by itemRefDao().
     */
    private volatile CardItemRefDao _cardItemRefDao;

    /**
     * Set once by cardItemDao().
     */
    private volatile CourseCardItemDao _courseCardItemDao;

    /**
     * Set once by favDao().
     */
    private volatile FavCardDao _favCardDao;

    /**
     * Set once by pptItemDao().
     */
    private volatile PptItemDao _pptItemDao;

    /**
     * Set once by lessonStarDao().
     */
    private volatile LessonStarDao _lessonStarDao;

    /**
     * Room calls this while building the database. The returned helper opens the file named in the
     * configuration and passes create, upgrade and open events to the inline delegate, so table
     * creation and checking happen when the file is first opened, not here.
     */
    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Schema version is 1; the hash pair below identifies this schema and is compared with the
        // stored hash on open.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            // Runs when a new database file is created. IF NOT EXISTS makes each statement
            // harmless if its table is already there. No table declares a foreign key or an extra
            // index, so rows in different tables are related only through matching id columns.
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Groups are keyed by id together with ownerId, so the same id stored under two
                // owners gives two rows. The INTEGER columns are NOT NULL and the TEXT columns
                // allow null, which is exactly the split that onValidateSchema expects.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `course_card_group` (`id` INTEGER NOT NULL, `groupCode` TEXT, `ownerId` INTEGER NOT NULL, `name` TEXT, `description` TEXT, `online` INTEGER NOT NULL, `deleted` INTEGER NOT NULL, `createTime` INTEGER NOT NULL, `updateTime` INTEGER NOT NULL, `filterType` INTEGER NOT NULL, `coverUrl` TEXT, `coverPadXUrl` TEXT, `coverPadYUrl` TEXT, `companyId` INTEGER NOT NULL, `intro1` TEXT, `intro2` TEXT, `fileName` TEXT, `indexZipName` TEXT, `detailZip` TEXT, `headerZipName` TEXT, `footerZipName` TEXT, `baseUrl` TEXT, `fileVersion` INTEGER NOT NULL, PRIMARY KEY(`id`, `ownerId`))");
                // Holds one row per course and lesson pair, pointing at a group id and owner; a
                // second row for the same course and lesson collides with the key.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `course_card_group_key` (`courseId` INTEGER NOT NULL, `lessonId` INTEGER NOT NULL, `groupId` INTEGER NOT NULL, `ownerId` INTEGER NOT NULL, PRIMARY KEY(`courseId`, `lessonId`))");
                // Every column is part of the key, so a given owner, group and item link can be
                // stored only once, while one item id may still appear under several groups.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `card_item_ref` (`ownerId` INTEGER NOT NULL, `groupId` INTEGER NOT NULL, `itemId` INTEGER NOT NULL, PRIMARY KEY(`ownerId`, `groupId`, `itemId`))");
                // Items are keyed by owner and item id. groupId sits outside the key, so each row
                // holds a single group value even when card_item_ref links the item to more
                // groups.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `course_card_item` (`ownerId` INTEGER NOT NULL, `itemId` INTEGER NOT NULL, `name` TEXT, `identify` TEXT, `signIdf` TEXT, `position` TEXT, `zipUrl` TEXT, `frontListenStatus` INTEGER NOT NULL, `frontRecordTime` INTEGER NOT NULL, `frontListenFile` TEXT, `reverseListenStatus` INTEGER NOT NULL, `reverseRecordTime` INTEGER NOT NULL, `reverseListenFile` TEXT, `front` INTEGER NOT NULL, `reverse` INTEGER NOT NULL, `baseUrl` TEXT, `groupId` INTEGER NOT NULL, PRIMARY KEY(`ownerId`, `itemId`))");
                // The key order is courseId, userId, ownerId, cardId, which gives the primary-key
                // positions 1 to 4 checked in onValidateSchema. groupId, collectId and time are
                // plain values, so saving the same card again for that course, user and owner
                // collides with the existing row.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `fav_card` (`courseId` INTEGER NOT NULL, `ownerId` INTEGER NOT NULL, `groupId` INTEGER NOT NULL, `cardId` INTEGER NOT NULL, `collectId` INTEGER NOT NULL, `userId` INTEGER NOT NULL, `time` INTEGER NOT NULL, PRIMARY KEY(`courseId`, `userId`, `ownerId`, `cardId`))");
                // PPT pages use the same owner-and-item key shape as course_card_item but live in
                // their own table, so one item id can exist in both without conflict.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `ppt_item` (`ownerId` INTEGER NOT NULL, `itemId` INTEGER NOT NULL, `name` TEXT, `identify` TEXT, `signIdf` TEXT, `position` TEXT, `zipUrl` TEXT, `baseUrl` TEXT, `thumbImg` TEXT, `sublibId` INTEGER NOT NULL, `drawStatus` INTEGER NOT NULL, `flowerAward` INTEGER NOT NULL, `audio` TEXT, `video` TEXT, PRIMARY KEY(`ownerId`, `itemId`))");
                // The key has five ids and correctStar is the only plain value, so each distinct
                // combination of the five ids holds exactly one star count.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `lesson_star` (`courseId` INTEGER NOT NULL, `bookId` INTEGER NOT NULL, `groupId` INTEGER NOT NULL, `questionBankId` INTEGER NOT NULL, `lessonId` INTEGER NOT NULL, `correctStar` INTEGER NOT NULL, PRIMARY KEY(`courseId`, `bookId`, `lessonId`, `groupId`, `questionBankId`))");
                // Bookkeeping table in which the schema identity hash is kept for later opens to
                // compare against.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Room writes the identity hash at row id 42; a mismatch on a later open means the
                // schema changed.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '059eef9f58eabe33bb0d4199236cd4f5')");
            }

            // Removes every table when the open helper falls back to rebuilding the schema.
            // Registered callbacks are told only after all the drops, so they see the database
            // already emptied.
            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `course_card_group`");
                _db.execSQL("DROP TABLE IF EXISTS `course_card_group_key`");
                _db.execSQL("DROP TABLE IF EXISTS `card_item_ref`");
                _db.execSQL("DROP TABLE IF EXISTS `course_card_item`");
                _db.execSQL("DROP TABLE IF EXISTS `fav_card`");
                _db.execSQL("DROP TABLE IF EXISTS `ppt_item`");
                _db.execSQL("DROP TABLE IF EXISTS `lesson_star`");
                // mCallbacks holds the callbacks passed to the builder and may be null when none
                // were added; the loop reads the size once and walks the list by index.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            // Runs after the tables exist on a new file and only forwards the event to each
            // registered callback.
            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            // Stores the open connection and starts change tracking on it before any callback
            // runs, so writes a callback makes during open are already tracked.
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

            // Left empty: these plain tables need no step after a migration.
            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            // Clears full-text-search sync triggers before a migration runs; none of the seven
            // tables created here is a full-text table.
            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                androidx.room.util.DBUtil.dropFtsSyncTriggers(_db);
            }

            // Builds the expected shape of each table, reads the real one from the opened file and
            // compares them, in the same order the tables were created. The first mismatch returns
            // an invalid result naming the table, its entity class and both shapes, and later
            // tables are then not checked. Any edit to a CREATE statement needs the same edit
            // here.
            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Sized for the 23 columns of course_card_group. The map is keyed by column name,
                // so the comparison ignores column order and looks only at names, types,
                // nullability and key positions.
                final HashMap<String, androidx.room.util.TableInfo.Column> _columnsCourseCardGroup = new HashMap<String, androidx.room.util.TableInfo.Column>(23);
                // The Column arguments are name, type affinity, NOT NULL flag, then the column's
                // place in the primary key, with 0 meaning outside it. Here id is 1 and ownerId is
                // 2, matching PRIMARY KEY(id, ownerId).
                _columnsCourseCardGroup.put("id", new androidx.room.util.TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsCourseCardGroup.put("groupCode", new androidx.room.util.TableInfo.Column("groupCode", "TEXT", false, 0, null, 1));
                _columnsCourseCardGroup.put("ownerId", new androidx.room.util.TableInfo.Column("ownerId", "INTEGER", true, 2, null, 1));
                _columnsCourseCardGroup.put("name", new androidx.room.util.TableInfo.Column("name", "TEXT", false, 0, null, 1));
                _columnsCourseCardGroup.put("description", new androidx.room.util.TableInfo.Column("description", "TEXT", false, 0, null, 1));
                _columnsCourseCardGroup.put("online", new androidx.room.util.TableInfo.Column("online", "INTEGER", true, 0, null, 1));
                _columnsCourseCardGroup.put("deleted", new androidx.room.util.TableInfo.Column("deleted", "INTEGER", true, 0, null, 1));
                _columnsCourseCardGroup.put("createTime", new androidx.room.util.TableInfo.Column("createTime", "INTEGER", true, 0, null, 1));
                _columnsCourseCardGroup.put("updateTime", new androidx.room.util.TableInfo.Column("updateTime", "INTEGER", true, 0, null, 1));
                _columnsCourseCardGroup.put("filterType", new androidx.room.util.TableInfo.Column("filterType", "INTEGER", true, 0, null, 1));
                _columnsCourseCardGroup.put("coverUrl", new androidx.room.util.TableInfo.Column("coverUrl", "TEXT", false, 0, null, 1));
                _columnsCourseCardGroup.put("coverPadXUrl", new androidx.room.util.TableInfo.Column("coverPadXUrl", "TEXT", false, 0, null, 1));
                _columnsCourseCardGroup.put("coverPadYUrl", new androidx.room.util.TableInfo.Column("coverPadYUrl", "TEXT", false, 0, null, 1));
                _columnsCourseCardGroup.put("companyId", new androidx.room.util.TableInfo.Column("companyId", "INTEGER", true, 0, null, 1));
                _columnsCourseCardGroup.put("intro1", new androidx.room.util.TableInfo.Column("intro1", "TEXT", false, 0, null, 1));
                _columnsCourseCardGroup.put("intro2", new androidx.room.util.TableInfo.Column("intro2", "TEXT", false, 0, null, 1));
                _columnsCourseCardGroup.put("fileName", new androidx.room.util.TableInfo.Column("fileName", "TEXT", false, 0, null, 1));
                _columnsCourseCardGroup.put("indexZipName", new androidx.room.util.TableInfo.Column("indexZipName", "TEXT", false, 0, null, 1));
                _columnsCourseCardGroup.put("detailZip", new androidx.room.util.TableInfo.Column("detailZip", "TEXT", false, 0, null, 1));
                _columnsCourseCardGroup.put("headerZipName", new androidx.room.util.TableInfo.Column("headerZipName", "TEXT", false, 0, null, 1));
                _columnsCourseCardGroup.put("footerZipName", new androidx.room.util.TableInfo.Column("footerZipName", "TEXT", false, 0, null, 1));
                _columnsCourseCardGroup.put("baseUrl", new androidx.room.util.TableInfo.Column("baseUrl", "TEXT", false, 0, null, 1));
                _columnsCourseCardGroup.put("fileVersion", new androidx.room.util.TableInfo.Column("fileVersion", "INTEGER", true, 0, null, 1));
                // The empty sets state that this table has neither foreign keys nor indices.
                final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysCourseCardGroup = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
                final HashSet<androidx.room.util.TableInfo.Index> _indicesCourseCardGroup = new HashSet<androidx.room.util.TableInfo.Index>(0);
                final androidx.room.util.TableInfo _infoCourseCardGroup = new androidx.room.util.TableInfo("course_card_group", _columnsCourseCardGroup, _foreignKeysCourseCardGroup, _indicesCourseCardGroup);
                // Reads the table as it actually exists in the opened file.
                final androidx.room.util.TableInfo _existingCourseCardGroup = androidx.room.util.TableInfo.read(_db, "course_card_group");
                // A table that is missing reads back with no columns, so it fails here as well.
                if (!_infoCourseCardGroup.equals(_existingCourseCardGroup)) {
                    return new RoomOpenHelper.ValidationResult(false, "course_card_group(carddata.CourseCardGroup).\n"
                            + " Expected:\n" + _infoCourseCardGroup + "\n"
                            + " Found:\n" + _existingCourseCardGroup);
                }
                // In course_card_group_key, courseId and lessonId are key positions 1 and 2, while
                // groupId and ownerId are plain NOT NULL values.
                final HashMap<String, androidx.room.util.TableInfo.Column> _columnsCourseCardGroupKey = new HashMap<String, androidx.room.util.TableInfo.Column>(4);
                _columnsCourseCardGroupKey.put("courseId", new androidx.room.util.TableInfo.Column("courseId", "INTEGER", true, 1, null, 1));
                _columnsCourseCardGroupKey.put("lessonId", new androidx.room.util.TableInfo.Column("lessonId", "INTEGER", true, 2, null, 1));
                _columnsCourseCardGroupKey.put("groupId", new androidx.room.util.TableInfo.Column("groupId", "INTEGER", true, 0, null, 1));
                _columnsCourseCardGroupKey.put("ownerId", new androidx.room.util.TableInfo.Column("ownerId", "INTEGER", true, 0, null, 1));
                final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysCourseCardGroupKey = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
                final HashSet<androidx.room.util.TableInfo.Index> _indicesCourseCardGroupKey = new HashSet<androidx.room.util.TableInfo.Index>(0);
                final androidx.room.util.TableInfo _infoCourseCardGroupKey = new androidx.room.util.TableInfo("course_card_group_key", _columnsCourseCardGroupKey, _foreignKeysCourseCardGroupKey, _indicesCourseCardGroupKey);
                final androidx.room.util.TableInfo _existingCourseCardGroupKey = androidx.room.util.TableInfo.read(_db, "course_card_group_key");
                if (!_infoCourseCardGroupKey.equals(_existingCourseCardGroupKey)) {
                    return new RoomOpenHelper.ValidationResult(false, "course_card_group_key(carddata.CourseCardGroupKey).\n"
                            + " Expected:\n" + _infoCourseCardGroupKey + "\n"
                            + " Found:\n" + _existingCourseCardGroupKey);
                }
                // In card_item_ref, all three columns are in the key, in the order ownerId,
                // groupId, itemId.
                final HashMap<String, androidx.room.util.TableInfo.Column> _columnsCardItemRef = new HashMap<String, androidx.room.util.TableInfo.Column>(3);
                _columnsCardItemRef.put("ownerId", new androidx.room.util.TableInfo.Column("ownerId", "INTEGER", true, 1, null, 1));
                _columnsCardItemRef.put("groupId", new androidx.room.util.TableInfo.Column("groupId", "INTEGER", true, 2, null, 1));
                _columnsCardItemRef.put("itemId", new androidx.room.util.TableInfo.Column("itemId", "INTEGER", true, 3, null, 1));
                final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysCardItemRef = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
                final HashSet<androidx.room.util.TableInfo.Index> _indicesCardItemRef = new HashSet<androidx.room.util.TableInfo.Index>(0);
                final androidx.room.util.TableInfo _infoCardItemRef = new androidx.room.util.TableInfo("card_item_ref", _columnsCardItemRef, _foreignKeysCardItemRef, _indicesCardItemRef);
                final androidx.room.util.TableInfo _existingCardItemRef = androidx.room.util.TableInfo.read(_db, "card_item_ref");
                if (!_infoCardItemRef.equals(_existingCardItemRef)) {
                    return new RoomOpenHelper.ValidationResult(false, "card_item_ref(carddata.CardItemRef).\n"
                            + " Expected:\n" + _infoCardItemRef + "\n"
                            + " Found:\n" + _existingCardItemRef);
                }
                // course_card_item has 17 columns with key positions only on ownerId and itemId.
                // groupId and the listen-status and record-time columns are NOT NULL; the file and
                // URL text columns are nullable.
                final HashMap<String, androidx.room.util.TableInfo.Column> _columnsCourseCardItem = new HashMap<String, androidx.room.util.TableInfo.Column>(17);
                _columnsCourseCardItem.put("ownerId", new androidx.room.util.TableInfo.Column("ownerId", "INTEGER", true, 1, null, 1));
                _columnsCourseCardItem.put("itemId", new androidx.room.util.TableInfo.Column("itemId", "INTEGER", true, 2, null, 1));
                _columnsCourseCardItem.put("name", new androidx.room.util.TableInfo.Column("name", "TEXT", false, 0, null, 1));
                _columnsCourseCardItem.put("identify", new androidx.room.util.TableInfo.Column("identify", "TEXT", false, 0, null, 1));
                _columnsCourseCardItem.put("signIdf", new androidx.room.util.TableInfo.Column("signIdf", "TEXT", false, 0, null, 1));
                _columnsCourseCardItem.put("position", new androidx.room.util.TableInfo.Column("position", "TEXT", false, 0, null, 1));
                _columnsCourseCardItem.put("zipUrl", new androidx.room.util.TableInfo.Column("zipUrl", "TEXT", false, 0, null, 1));
                _columnsCourseCardItem.put("frontListenStatus", new androidx.room.util.TableInfo.Column("frontListenStatus", "INTEGER", true, 0, null, 1));
                _columnsCourseCardItem.put("frontRecordTime", new androidx.room.util.TableInfo.Column("frontRecordTime", "INTEGER", true, 0, null, 1));
                _columnsCourseCardItem.put("frontListenFile", new androidx.room.util.TableInfo.Column("frontListenFile", "TEXT", false, 0, null, 1));
                _columnsCourseCardItem.put("reverseListenStatus", new androidx.room.util.TableInfo.Column("reverseListenStatus", "INTEGER", true, 0, null, 1));
                _columnsCourseCardItem.put("reverseRecordTime", new androidx.room.util.TableInfo.Column("reverseRecordTime", "INTEGER", true, 0, null, 1));
                _columnsCourseCardItem.put("reverseListenFile", new androidx.room.util.TableInfo.Column("reverseListenFile", "TEXT", false, 0, null, 1));
                _columnsCourseCardItem.put("front", new androidx.room.util.TableInfo.Column("front", "INTEGER", true, 0, null, 1));
                _columnsCourseCardItem.put("reverse", new androidx.room.util.TableInfo.Column("reverse", "INTEGER", true, 0, null, 1));
                _columnsCourseCardItem.put("baseUrl", new androidx.room.util.TableInfo.Column("baseUrl", "TEXT", false, 0, null, 1));
                _columnsCourseCardItem.put("groupId", new androidx.room.util.TableInfo.Column("groupId", "INTEGER", true, 0, null, 1));
                final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysCourseCardItem = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
                final HashSet<androidx.room.util.TableInfo.Index> _indicesCourseCardItem = new HashSet<androidx.room.util.TableInfo.Index>(0);
                final androidx.room.util.TableInfo _infoCourseCardItem = new androidx.room.util.TableInfo("course_card_item", _columnsCourseCardItem, _foreignKeysCourseCardItem, _indicesCourseCardItem);
                final androidx.room.util.TableInfo _existingCourseCardItem = androidx.room.util.TableInfo.read(_db, "course_card_item");
                if (!_infoCourseCardItem.equals(_existingCourseCardItem)) {
                    return new RoomOpenHelper.ValidationResult(false, "course_card_item(carddata.CourseCardItem).\n"
                            + " Expected:\n" + _infoCourseCardItem + "\n"
                            + " Found:\n" + _existingCourseCardItem);
                }
                // In fav_card the positions follow the PRIMARY KEY clause, not the column list. So
                // ownerId, second in the table, is key position 3, and userId, sixth in the table,
                // is position 2.
                final HashMap<String, androidx.room.util.TableInfo.Column> _columnsFavCard = new HashMap<String, androidx.room.util.TableInfo.Column>(7);
                _columnsFavCard.put("courseId", new androidx.room.util.TableInfo.Column("courseId", "INTEGER", true, 1, null, 1));
                _columnsFavCard.put("ownerId", new androidx.room.util.TableInfo.Column("ownerId", "INTEGER", true, 3, null, 1));
                _columnsFavCard.put("groupId", new androidx.room.util.TableInfo.Column("groupId", "INTEGER", true, 0, null, 1));
                _columnsFavCard.put("cardId", new androidx.room.util.TableInfo.Column("cardId", "INTEGER", true, 4, null, 1));
                _columnsFavCard.put("collectId", new androidx.room.util.TableInfo.Column("collectId", "INTEGER", true, 0, null, 1));
                _columnsFavCard.put("userId", new androidx.room.util.TableInfo.Column("userId", "INTEGER", true, 2, null, 1));
                _columnsFavCard.put("time", new androidx.room.util.TableInfo.Column("time", "INTEGER", true, 0, null, 1));
                final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysFavCard = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
                final HashSet<androidx.room.util.TableInfo.Index> _indicesFavCard = new HashSet<androidx.room.util.TableInfo.Index>(0);
                final androidx.room.util.TableInfo _infoFavCard = new androidx.room.util.TableInfo("fav_card", _columnsFavCard, _foreignKeysFavCard, _indicesFavCard);
                final androidx.room.util.TableInfo _existingFavCard = androidx.room.util.TableInfo.read(_db, "fav_card");
                if (!_infoFavCard.equals(_existingFavCard)) {
                    return new RoomOpenHelper.ValidationResult(false, "fav_card(carddata.FavCardItem).\n"
                            + " Expected:\n" + _infoFavCard + "\n"
                            + " Found:\n" + _existingFavCard);
                }
                // ppt_item has 14 columns keyed by ownerId and itemId; sublibId, drawStatus and
                // flowerAward are the only other NOT NULL columns.
                final HashMap<String, androidx.room.util.TableInfo.Column> _columnsPptItem = new HashMap<String, androidx.room.util.TableInfo.Column>(14);
                _columnsPptItem.put("ownerId", new androidx.room.util.TableInfo.Column("ownerId", "INTEGER", true, 1, null, 1));
                _columnsPptItem.put("itemId", new androidx.room.util.TableInfo.Column("itemId", "INTEGER", true, 2, null, 1));
                _columnsPptItem.put("name", new androidx.room.util.TableInfo.Column("name", "TEXT", false, 0, null, 1));
                _columnsPptItem.put("identify", new androidx.room.util.TableInfo.Column("identify", "TEXT", false, 0, null, 1));
                _columnsPptItem.put("signIdf", new androidx.room.util.TableInfo.Column("signIdf", "TEXT", false, 0, null, 1));
                _columnsPptItem.put("position", new androidx.room.util.TableInfo.Column("position", "TEXT", false, 0, null, 1));
                _columnsPptItem.put("zipUrl", new androidx.room.util.TableInfo.Column("zipUrl", "TEXT", false, 0, null, 1));
                _columnsPptItem.put("baseUrl", new androidx.room.util.TableInfo.Column("baseUrl", "TEXT", false, 0, null, 1));
                _columnsPptItem.put("thumbImg", new androidx.room.util.TableInfo.Column("thumbImg", "TEXT", false, 0, null, 1));
                _columnsPptItem.put("sublibId", new androidx.room.util.TableInfo.Column("sublibId", "INTEGER", true, 0, null, 1));
                _columnsPptItem.put("drawStatus", new androidx.room.util.TableInfo.Column("drawStatus", "INTEGER", true, 0, null, 1));
                _columnsPptItem.put("flowerAward", new androidx.room.util.TableInfo.Column("flowerAward", "INTEGER", true, 0, null, 1));
                _columnsPptItem.put("audio", new androidx.room.util.TableInfo.Column("audio", "TEXT", false, 0, null, 1));
                _columnsPptItem.put("video", new androidx.room.util.TableInfo.Column("video", "TEXT", false, 0, null, 1));
                final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysPptItem = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
                final HashSet<androidx.room.util.TableInfo.Index> _indicesPptItem = new HashSet<androidx.room.util.TableInfo.Index>(0);
                final androidx.room.util.TableInfo _infoPptItem = new androidx.room.util.TableInfo("ppt_item", _columnsPptItem, _foreignKeysPptItem, _indicesPptItem);
                final androidx.room.util.TableInfo _existingPptItem = androidx.room.util.TableInfo.read(_db, "ppt_item");
                if (!_infoPptItem.equals(_existingPptItem)) {
                    return new RoomOpenHelper.ValidationResult(false, "ppt_item(carddata.PptItem).\n"
                            + " Expected:\n" + _infoPptItem + "\n"
                            + " Found:\n" + _existingPptItem);
                }
                // The lesson_star key clause lists courseId, bookId, lessonId, groupId,
                // questionBankId. So groupId gets position 4 and questionBankId position 5, even
                // though both come before lessonId in the column list.
                final HashMap<String, androidx.room.util.TableInfo.Column> _columnsLessonStar = new HashMap<String, androidx.room.util.TableInfo.Column>(6);
                _columnsLessonStar.put("courseId", new androidx.room.util.TableInfo.Column("courseId", "INTEGER", true, 1, null, 1));
                _columnsLessonStar.put("bookId", new androidx.room.util.TableInfo.Column("bookId", "INTEGER", true, 2, null, 1));
                _columnsLessonStar.put("groupId", new androidx.room.util.TableInfo.Column("groupId", "INTEGER", true, 4, null, 1));
                _columnsLessonStar.put("questionBankId", new androidx.room.util.TableInfo.Column("questionBankId", "INTEGER", true, 5, null, 1));
                _columnsLessonStar.put("lessonId", new androidx.room.util.TableInfo.Column("lessonId", "INTEGER", true, 3, null, 1));
                _columnsLessonStar.put("correctStar", new androidx.room.util.TableInfo.Column("correctStar", "INTEGER", true, 0, null, 1));
                final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysLessonStar = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
                final HashSet<androidx.room.util.TableInfo.Index> _indicesLessonStar = new HashSet<androidx.room.util.TableInfo.Index>(0);
                final androidx.room.util.TableInfo _infoLessonStar = new androidx.room.util.TableInfo("lesson_star", _columnsLessonStar, _foreignKeysLessonStar, _indicesLessonStar);
                final androidx.room.util.TableInfo _existingLessonStar = androidx.room.util.TableInfo.read(_db, "lesson_star");
                if (!_infoLessonStar.equals(_existingLessonStar)) {
                    return new RoomOpenHelper.ValidationResult(false, "lesson_star(carddata.LessonStar).\n"
                            + " Expected:\n" + _infoLessonStar + "\n"
                            + " Found:\n" + _existingLessonStar);
                }
                // Reached only when all seven tables match.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "059eef9f58eabe33bb0d4199236cd4f5", "854f67655d6391ef30c587fdc6680494");
        // Builds the SQLite helper configuration with the name from the builder and the factory it
        // supplies. Nothing is opened yet; the file opens on the first read or write.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    /**
     * Returns an empty list because no automatic migrations are declared. The builder in
     * getInstance adds no manual migrations either, so raising the schema version without adding
     * one makes Room refuse the upgrade.
     */
    @Override
    public List<androidx.room.migration.Migration> getAutoMigrations(Map<Class<? extends androidx.room.migration.AutoMigrationSpec>, androidx.room.migration.AutoMigrationSpec> autoMigrationSpecsMap) {
        return Arrays.asList();
    }

    /**
     * Returns a new empty set on each call, since there are no automatic migrations needing a
     * spec.
     */
    @Override
    public Set<Class<? extends androidx.room.migration.AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        final Set<Class<? extends androidx.room.migration.AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends androidx.room.migration.AutoMigrationSpec>>();
        return _autoMigrationSpecsSet;
    }

    /**
     * The tracker watches these seven table names for writes so that queries observing them are
     * told to rerun. A table added to the schema but left out of this list would change without
     * notifying its observers. The two empty maps record that there are no full-text shadow tables
     * and no views.
     */
    @Override
    protected InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "course_card_group","course_card_group_key","card_item_ref","course_card_item","fav_card","ppt_item","lesson_star");
    }

    /**
     * Empties every table in one transaction and then compacts the file. The call blocks, and
     * assertNotMainThread rejects it on the main thread because getInstance does not allow
     * main-thread queries.
     */
    @Override
    public void clearAllTables() {
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // Starting the transaction through the database class rather than the raw connection
            // keeps the invalidation tracker in step, so observers of the seven tables are told
            // once the transaction ends.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `course_card_group`");
            _db.execSQL("DELETE FROM `course_card_group_key`");
            _db.execSQL("DELETE FROM `card_item_ref`");
            _db.execSQL("DELETE FROM `course_card_item`");
            _db.execSQL("DELETE FROM `fav_card`");
            _db.execSQL("DELETE FROM `ppt_item`");
            _db.execSQL("DELETE FROM `lesson_star`");
            // If any DELETE throws, this line is skipped, endTransaction rolls back all seven
            // deletes, and the checkpoint and VACUUM below still run before the exception
            // propagates.
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // A full checkpoint copies the write-ahead log into the main file so the VACUUM after
            // it can reclaim the space the deleted rows held. The cursor is closed at once because
            // only the side effect is wanted.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction, so it is skipped when the caller still has
            // one open around this call.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    /**
     * Maps each DAO interface to the converter classes its implementation says it needs, so Room
     * can check them against the converters given to the builder. getInstance registers no
     * converters on that builder.
     */
    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(CourseCardGroupDao.class, CourseCardGroupDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(CourseCardGroupKeyDao.class, CourseCardGroupKeyDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(CardItemRefDao.class, CardItemRefDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(CourseCardItemDao.class, CourseCardItemDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(FavCardDao.class, FavCardDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(PptItemDao.class, PptItemDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(LessonStarDao.class, LessonStarDaoImpl.getRequiredConverters());
        return _typeConvertersMap;
    }

    /**
     * Creates the DAO lazily, once per database. The unsynchronised first read is the fast path,
     * and the second null test inside the lock stops two threads that both saw null from building
     * two implementations. All seven getters lock on this same object, so first creations of
     * different DAOs briefly wait on each other.
     */
    @Override
    public CourseCardGroupDao groupDao() {
        if (_courseCardGroupDao != null) {
            return _courseCardGroupDao;
        } else {
            synchronized(this) {
                if(_courseCardGroupDao == null) {
                    _courseCardGroupDao = new CourseCardGroupDaoImpl(this);
                }
                return _courseCardGroupDao;
            }
        }
    }

    /**
     * Same once-only pattern as groupDao(), caching CourseCardGroupKeyDaoImpl in its own field.
     */
    @Override
    public CourseCardGroupKeyDao groupKeyDao() {
        if (_courseCardGroupKeyDao != null) {
            return _courseCardGroupKeyDao;
        } else {
            synchronized(this) {
                if(_courseCardGroupKeyDao == null) {
                    _courseCardGroupKeyDao = new CourseCardGroupKeyDaoImpl(this);
                }
                return _courseCardGroupKeyDao;
            }
        }
    }

    /**
     * Same once-only pattern, caching CardItemRefDaoImpl.
     */
    @Override
    public CardItemRefDao itemRefDao() {
        if (_cardItemRefDao != null) {
            return _cardItemRefDao;
        } else {
            synchronized(this) {
                if(_cardItemRefDao == null) {
                    _cardItemRefDao = new CardItemRefDaoImpl(this);
                }
                return _cardItemRefDao;
            }
        }
    }

    /**
     * Same once-only pattern, caching CourseCardItemDaoImpl.
     */
    @Override
    public CourseCardItemDao cardItemDao() {
        if (_courseCardItemDao != null) {
            return _courseCardItemDao;
        } else {
            synchronized(this) {
                if(_courseCardItemDao == null) {
                    _courseCardItemDao = new CourseCardItemDaoImpl(this);
                }
                return _courseCardItemDao;
            }
        }
    }

    /**
     * Same once-only pattern, caching FavCardDaoImpl.
     */
    @Override
    public FavCardDao favDao() {
        if (_favCardDao != null) {
            return _favCardDao;
        } else {
            synchronized(this) {
                if(_favCardDao == null) {
                    _favCardDao = new FavCardDaoImpl(this);
                }
                return _favCardDao;
            }
        }
    }

    /**
     * Same once-only pattern, caching PptItemDaoImpl.
     */
    @Override
    public PptItemDao pptItemDao() {
        if (_pptItemDao != null) {
            return _pptItemDao;
        } else {
            synchronized(this) {
                if(_pptItemDao == null) {
                    _pptItemDao = new PptItemDaoImpl(this);
                }
                return _pptItemDao;
            }
        }
    }

    /**
     * Same once-only pattern, caching LessonStarDaoImpl.
     */
    @Override
    public LessonStarDao lessonStarDao() {
        if (_lessonStarDao != null) {
            return _lessonStarDao;
        } else {
            synchronized(this) {
                if(_lessonStarDao == null) {
                    _lessonStarDao = new LessonStarDaoImpl(this);
                }
                return _lessonStarDao;
            }
        }
    }
}
