/*
 * Maps rows of course_card_item to CourseCardItem objects and back. findByGroup reads all the
 * cards of one group. findByCourse joins fav_card to pick the cards one user marked in one course,
 * newest mark first. insertAll writes a list in a single transaction through one shared insertion
 * adapter. Both readers repeat the same column-to-constructor mapping, so a change to the table or
 * to CourseCardItem's constructor must be made in the adapter and in both loops.
 */
package carddata;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room-style DAO for course_card_item; findByCourse joins the user's favorites (fav_card) of the course.
 */
public final class CourseCardItemDaoImpl implements CourseCardItemDao {

    /**
     * Shared by the adapter and all queries; fav_card must live in this same database for the
     * findByCourse join to run.
     */
    private final RoomDatabase database;

    /**
     * A single statement reused for every card that insertAll writes; Room compiles it the first
     * time it is used.
     */
    private final EntityInsertionAdapter<CourseCardItem> insertAdapterCourseCardItem;

    public CourseCardItemDaoImpl(RoomDatabase database) {
        this.database = database;
        // The 17 names in the column list line up with bind indexes 1 to 17. ranges, favorite,
        // courseId, lessonId, id and itemType are not in the list, so they are never written.
        this.insertAdapterCourseCardItem = new EntityInsertionAdapter<CourseCardItem>(database) {
            @Override
            public String createQuery() {
                // With INSERT OR REPLACE, a card stored again under a clashing key replaces the
                // old row whole, including its listen status and record time columns.
                return "INSERT OR REPLACE INTO `course_card_item` (`ownerId`,`itemId`,`name`,`identify`,`signIdf`,`position`,`zipUrl`,`frontListenStatus`,`frontRecordTime`,`frontListenFile`,`reverseListenStatus`,`reverseRecordTime`,`reverseListenFile`,`front`,`reverse`,`baseUrl`,`groupId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, CourseCardItem value) {
                statement.bindLong(1, value.ownerId);
                statement.bindLong(2, value.itemId);
                // Each nullable String goes through bindNull when it is null, because bindString
                // rejects null; the check repeats for every String column below.
                if (value.name == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.name);
                }
                if (value.identify == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.identify);
                }
                if (value.signIdf == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.signIdf);
                }
                if (value.position == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.position);
                }
                if (value.zipUrl == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.zipUrl);
                }
                // Listen status and record time ints are widened to long with no range check; a
                // status of 2 binds as 2L.
                statement.bindLong(8, value.frontListenStatus);
                statement.bindLong(9, value.frontRecordTime);
                if (value.frontListenFile == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, value.frontListenFile);
                }
                statement.bindLong(11, value.reverseListenStatus);
                statement.bindLong(12, value.reverseRecordTime);
                if (value.reverseListenFile == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, value.reverseListenFile);
                }
                // front and reverse are stored as given, so hasFront and hasBack see the same
                // values after a round trip.
                statement.bindLong(14, value.front);
                statement.bindLong(15, value.reverse);
                if (value.baseUrl == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, value.baseUrl);
                }
                // groupId fills the last slot; findByGroup filters on it together with ownerId.
                statement.bindLong(17, value.groupId);
            }
        };
    }

    /**
     * Empty because every column is an int or a String, which SQLite binds and reads directly.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public List<CourseCardItem> findByGroup(int ownerId, int groupId) {
        // Matches on both owner and group. The query sets no ORDER BY, so the list comes in
        // whatever order SQLite yields.
        final String _sql = "SELECT * FROM course_card_item WHERE ownerId = ? AND groupId = ?";
        // A pooled two-argument query; the release in the finally block returns it even if a row
        // fails to map.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        _statement.bindLong(1, ownerId);
        _statement.bindLong(2, groupId);
        this.database.assertNotSuspendingTransaction();
        // Room's query checks that it is not on the main thread unless the database allows that.
        // The cursor is not copied, and no cancellation signal is passed.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // Indexes are resolved by name once per query; a missing column throws
            // IllegalArgumentException before any row is read.
            final int _cursorIndexOfOwnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "ownerId");
            final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "itemId");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfIdentify = CursorUtil.getColumnIndexOrThrow(_cursor, "identify");
            final int _cursorIndexOfSignIdf = CursorUtil.getColumnIndexOrThrow(_cursor, "signIdf");
            final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
            final int _cursorIndexOfZipUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "zipUrl");
            final int _cursorIndexOfFrontListenStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "frontListenStatus");
            final int _cursorIndexOfFrontRecordTime = CursorUtil.getColumnIndexOrThrow(_cursor, "frontRecordTime");
            final int _cursorIndexOfFrontListenFile = CursorUtil.getColumnIndexOrThrow(_cursor, "frontListenFile");
            final int _cursorIndexOfReverseListenStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "reverseListenStatus");
            final int _cursorIndexOfReverseRecordTime = CursorUtil.getColumnIndexOrThrow(_cursor, "reverseRecordTime");
            final int _cursorIndexOfReverseListenFile = CursorUtil.getColumnIndexOrThrow(_cursor, "reverseListenFile");
            final int _cursorIndexOfFront = CursorUtil.getColumnIndexOrThrow(_cursor, "front");
            final int _cursorIndexOfReverse = CursorUtil.getColumnIndexOrThrow(_cursor, "reverse");
            final int _cursorIndexOfBaseUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "baseUrl");
            final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
            // getCount sets the starting capacity; an empty group returns an empty list, not null.
            final List<CourseCardItem> _result = new ArrayList<CourseCardItem>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final CourseCardItem _item;
                final int _tmpOwnerId;
                // Integer columns are read without an isNull check, so a NULL stored in one comes
                // back as 0.
                _tmpOwnerId = _cursor.getInt(_cursorIndexOfOwnerId);
                final int _tmpItemId;
                _tmpItemId = _cursor.getInt(_cursorIndexOfItemId);
                final String _tmpName;
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _tmpName = null;
                } else {
                    _tmpName = _cursor.getString(_cursorIndexOfName);
                }
                final String _tmpIdentify;
                if (_cursor.isNull(_cursorIndexOfIdentify)) {
                    _tmpIdentify = null;
                } else {
                    _tmpIdentify = _cursor.getString(_cursorIndexOfIdentify);
                }
                final String _tmpSignIdf;
                if (_cursor.isNull(_cursorIndexOfSignIdf)) {
                    _tmpSignIdf = null;
                } else {
                    _tmpSignIdf = _cursor.getString(_cursorIndexOfSignIdf);
                }
                final String _tmpPosition;
                if (_cursor.isNull(_cursorIndexOfPosition)) {
                    _tmpPosition = null;
                } else {
                    _tmpPosition = _cursor.getString(_cursorIndexOfPosition);
                }
                final String _tmpZipUrl;
                if (_cursor.isNull(_cursorIndexOfZipUrl)) {
                    _tmpZipUrl = null;
                } else {
                    _tmpZipUrl = _cursor.getString(_cursorIndexOfZipUrl);
                }
                final int _tmpFrontListenStatus;
                _tmpFrontListenStatus = _cursor.getInt(_cursorIndexOfFrontListenStatus);
                final int _tmpFrontRecordTime;
                _tmpFrontRecordTime = _cursor.getInt(_cursorIndexOfFrontRecordTime);
                final String _tmpFrontListenFile;
                if (_cursor.isNull(_cursorIndexOfFrontListenFile)) {
                    _tmpFrontListenFile = null;
                } else {
                    _tmpFrontListenFile = _cursor.getString(_cursorIndexOfFrontListenFile);
                }
                final int _tmpReverseListenStatus;
                _tmpReverseListenStatus = _cursor.getInt(_cursorIndexOfReverseListenStatus);
                final int _tmpReverseRecordTime;
                _tmpReverseRecordTime = _cursor.getInt(_cursorIndexOfReverseRecordTime);
                final String _tmpReverseListenFile;
                if (_cursor.isNull(_cursorIndexOfReverseListenFile)) {
                    _tmpReverseListenFile = null;
                } else {
                    _tmpReverseListenFile = _cursor.getString(_cursorIndexOfReverseListenFile);
                }
                final int _tmpFront;
                _tmpFront = _cursor.getInt(_cursorIndexOfFront);
                final int _tmpReverse;
                _tmpReverse = _cursor.getInt(_cursorIndexOfReverse);
                final String _tmpBaseUrl;
                if (_cursor.isNull(_cursorIndexOfBaseUrl)) {
                    _tmpBaseUrl = null;
                } else {
                    _tmpBaseUrl = _cursor.getString(_cursorIndexOfBaseUrl);
                }
                final int _tmpGroupId;
                _tmpGroupId = _cursor.getInt(_cursorIndexOfGroupId);
                // The constructor also parses position into ranges and copies itemId into id and
                // itemType, so each returned card arrives with those derived fields filled.
                // Argument order must match the constructor's, since most neighbouring arguments
                // share a type.
                _item = new CourseCardItem(_tmpOwnerId,_tmpItemId,_tmpName,_tmpIdentify,_tmpSignIdf,_tmpPosition,_tmpZipUrl,_tmpFrontListenStatus,_tmpFrontRecordTime,_tmpFrontListenFile,_tmpReverseListenStatus,_tmpReverseRecordTime,_tmpReverseListenFile,_tmpFront,_tmpReverse,_tmpBaseUrl,_tmpGroupId);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<CourseCardItem> findByCourse(int courseId, int userId) {
        // SELECT course_card_item.* keeps fav_card's columns out of the result, so ownerId, which
        // both tables have, resolves to the card's own column in the lookups below. The join pairs
        // ownerId with ownerId and itemId with cardId. A card with two fav_card rows for the same
        // course and user therefore appears twice.
        final String _sql = "SELECT course_card_item.* FROM course_card_item INNER JOIN fav_card ON course_card_item.ownerId = fav_card.ownerId AND course_card_item.itemId = fav_card.cardId WHERE fav_card.courseId = ? AND fav_card.userId = ? ORDER BY fav_card.time DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        // Both filters apply to fav_card, so cards from any group qualify as long as this user
        // marked them in this course.
        _statement.bindLong(1, courseId);
        _statement.bindLong(2, userId);
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // Lookups see only course_card_item's columns because of the table-qualified star; the
            // mapping below is the same as in findByGroup.
            final int _cursorIndexOfOwnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "ownerId");
            final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "itemId");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfIdentify = CursorUtil.getColumnIndexOrThrow(_cursor, "identify");
            final int _cursorIndexOfSignIdf = CursorUtil.getColumnIndexOrThrow(_cursor, "signIdf");
            final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
            final int _cursorIndexOfZipUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "zipUrl");
            final int _cursorIndexOfFrontListenStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "frontListenStatus");
            final int _cursorIndexOfFrontRecordTime = CursorUtil.getColumnIndexOrThrow(_cursor, "frontRecordTime");
            final int _cursorIndexOfFrontListenFile = CursorUtil.getColumnIndexOrThrow(_cursor, "frontListenFile");
            final int _cursorIndexOfReverseListenStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "reverseListenStatus");
            final int _cursorIndexOfReverseRecordTime = CursorUtil.getColumnIndexOrThrow(_cursor, "reverseRecordTime");
            final int _cursorIndexOfReverseListenFile = CursorUtil.getColumnIndexOrThrow(_cursor, "reverseListenFile");
            final int _cursorIndexOfFront = CursorUtil.getColumnIndexOrThrow(_cursor, "front");
            final int _cursorIndexOfReverse = CursorUtil.getColumnIndexOrThrow(_cursor, "reverse");
            final int _cursorIndexOfBaseUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "baseUrl");
            final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
            // With no favourites the loop never runs and an empty list comes back; list order
            // follows the query's fav_card.time DESC.
            final List<CourseCardItem> _result = new ArrayList<CourseCardItem>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final CourseCardItem _item;
                final int _tmpOwnerId;
                _tmpOwnerId = _cursor.getInt(_cursorIndexOfOwnerId);
                final int _tmpItemId;
                _tmpItemId = _cursor.getInt(_cursorIndexOfItemId);
                final String _tmpName;
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _tmpName = null;
                } else {
                    _tmpName = _cursor.getString(_cursorIndexOfName);
                }
                final String _tmpIdentify;
                if (_cursor.isNull(_cursorIndexOfIdentify)) {
                    _tmpIdentify = null;
                } else {
                    _tmpIdentify = _cursor.getString(_cursorIndexOfIdentify);
                }
                final String _tmpSignIdf;
                if (_cursor.isNull(_cursorIndexOfSignIdf)) {
                    _tmpSignIdf = null;
                } else {
                    _tmpSignIdf = _cursor.getString(_cursorIndexOfSignIdf);
                }
                final String _tmpPosition;
                if (_cursor.isNull(_cursorIndexOfPosition)) {
                    _tmpPosition = null;
                } else {
                    _tmpPosition = _cursor.getString(_cursorIndexOfPosition);
                }
                final String _tmpZipUrl;
                if (_cursor.isNull(_cursorIndexOfZipUrl)) {
                    _tmpZipUrl = null;
                } else {
                    _tmpZipUrl = _cursor.getString(_cursorIndexOfZipUrl);
                }
                final int _tmpFrontListenStatus;
                _tmpFrontListenStatus = _cursor.getInt(_cursorIndexOfFrontListenStatus);
                final int _tmpFrontRecordTime;
                _tmpFrontRecordTime = _cursor.getInt(_cursorIndexOfFrontRecordTime);
                final String _tmpFrontListenFile;
                if (_cursor.isNull(_cursorIndexOfFrontListenFile)) {
                    _tmpFrontListenFile = null;
                } else {
                    _tmpFrontListenFile = _cursor.getString(_cursorIndexOfFrontListenFile);
                }
                final int _tmpReverseListenStatus;
                _tmpReverseListenStatus = _cursor.getInt(_cursorIndexOfReverseListenStatus);
                final int _tmpReverseRecordTime;
                _tmpReverseRecordTime = _cursor.getInt(_cursorIndexOfReverseRecordTime);
                final String _tmpReverseListenFile;
                if (_cursor.isNull(_cursorIndexOfReverseListenFile)) {
                    _tmpReverseListenFile = null;
                } else {
                    _tmpReverseListenFile = _cursor.getString(_cursorIndexOfReverseListenFile);
                }
                final int _tmpFront;
                _tmpFront = _cursor.getInt(_cursorIndexOfFront);
                final int _tmpReverse;
                _tmpReverse = _cursor.getInt(_cursorIndexOfReverse);
                final String _tmpBaseUrl;
                if (_cursor.isNull(_cursorIndexOfBaseUrl)) {
                    _tmpBaseUrl = null;
                } else {
                    _tmpBaseUrl = _cursor.getString(_cursorIndexOfBaseUrl);
                }
                final int _tmpGroupId;
                _tmpGroupId = _cursor.getInt(_cursorIndexOfGroupId);
                // favorite stays null here even though each row came from a favourite, and
                // courseId and lessonId stay 0; callers that need them must set them.
                _item = new CourseCardItem(_tmpOwnerId,_tmpItemId,_tmpName,_tmpIdentify,_tmpSignIdf,_tmpPosition,_tmpZipUrl,_tmpFrontListenStatus,_tmpFrontRecordTime,_tmpFrontListenFile,_tmpReverseListenStatus,_tmpReverseRecordTime,_tmpReverseListenFile,_tmpFront,_tmpReverse,_tmpBaseUrl,_tmpGroupId);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void insertAll(List<CourseCardItem> items) {
        // insertAll writes every card or none. The whole list shares one transaction, so a failure
        // on any item skips setTransactionSuccessful, and endTransaction rolls all of them back.
        this.database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // The adapter binds and runs its statement once per item, in list order. An empty list
            // runs nothing and commits an empty transaction. If two items share a key, INSERT OR
            // REPLACE keeps the later one.
            insertAdapterCourseCardItem.insert(items);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
