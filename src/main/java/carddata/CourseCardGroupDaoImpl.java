/*
 * Reads and writes rows of course_card_group through a Room database, mapping each of its 23
 * columns to a CourseCardGroup field. The constructor builds one insertion adapter whose SQL and
 * bind step share a single column order. insert runs that adapter inside a transaction. find runs
 * a two-argument select and copies the first matching row into a new object. Both methods refuse
 * to run inside a suspending transaction, and find releases its cursor and pooled query in a
 * finally block.
 */
package carddata;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

/**
 * Room-style DAO for course_card_group; a group stored again replaces its row.
 */
public final class CourseCardGroupDaoImpl implements CourseCardGroupDao {

    /**
     * The database every query, transaction and the adapter go through; find and insert both work
     * on this same instance.
     */
    private final RoomDatabase database;

    /**
     * Created once per DAO; Room's adapter reuses its prepared statement across insert calls and
     * binds fresh values each time.
     */
    private final EntityInsertionAdapter<CourseCardGroup> insertAdapterCourseCardGroup;

    public CourseCardGroupDaoImpl(RoomDatabase database) {
        this.database = database;
        // The column list in createQuery and the bind indexes below must stay in step: position n
        // in the list is filled by bind index n, so adding or reordering a column means editing
        // both places.
        this.insertAdapterCourseCardGroup = new EntityInsertionAdapter<CourseCardGroup>(database) {
            @Override
            public String createQuery() {
                // INSERT OR REPLACE makes SQLite delete any existing row that clashes on the
                // table's primary or unique key before inserting. Storing a group whose key
                // already exists therefore overwrites every column rather than failing.
                return "INSERT OR REPLACE INTO `course_card_group` (`id`,`groupCode`,`ownerId`,`name`,`description`,`online`,`deleted`,`createTime`,`updateTime`,`filterType`,`coverUrl`,`coverPadXUrl`,`coverPadYUrl`,`companyId`,`intro1`,`intro2`,`fileName`,`indexZipName`,`detailZip`,`headerZipName`,`footerZipName`,`baseUrl`,`fileVersion`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, CourseCardGroup value) {
                // Bind indexes start at 1; int fields are widened to long for bindLong, so an id
                // of 42 binds as 42L.
                statement.bindLong(1, value.id);
                // Android's SQLite bindString does not accept null, so every nullable String
                // column goes through bindNull instead; the same check repeats for each String
                // field below.
                if (value.groupCode == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.groupCode);
                }
                statement.bindLong(3, value.ownerId);
                if (value.name == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.name);
                }
                if (value.description == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.description);
                }
                // online, deleted and filterType are bound as plain numbers with no range check;
                // whatever int the object holds is stored.
                statement.bindLong(6, value.online);
                statement.bindLong(7, value.deleted);
                // createTime and updateTime are already long, so they bind without widening and
                // keep values beyond the int range.
                statement.bindLong(8, value.createTime);
                statement.bindLong(9, value.updateTime);
                statement.bindLong(10, value.filterType);
                if (value.coverUrl == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, value.coverUrl);
                }
                if (value.coverPadXUrl == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, value.coverPadXUrl);
                }
                if (value.coverPadYUrl == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, value.coverPadYUrl);
                }
                statement.bindLong(14, value.companyId);
                if (value.intro1 == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, value.intro1);
                }
                if (value.intro2 == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, value.intro2);
                }
                if (value.fileName == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, value.fileName);
                }
                if (value.indexZipName == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindString(18, value.indexZipName);
                }
                if (value.detailZip == null) {
                    statement.bindNull(19);
                } else {
                    statement.bindString(19, value.detailZip);
                }
                if (value.headerZipName == null) {
                    statement.bindNull(20);
                } else {
                    statement.bindString(20, value.headerZipName);
                }
                if (value.footerZipName == null) {
                    statement.bindNull(21);
                } else {
                    statement.bindString(21, value.footerZipName);
                }
                if (value.baseUrl == null) {
                    statement.bindNull(22);
                } else {
                    statement.bindString(22, value.baseUrl);
                }
                // fileVersion fills the 23rd and last placeholder; the number of ? marks in
                // createQuery must equal the highest index bound here.
                statement.bindLong(23, value.fileVersion);
            }
        };
    }

    /**
     * No type converters are needed because every column maps to an int, long or String.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public CourseCardGroup find(int groupId, int ownerId) {
        // Both id and ownerId must match, so the same groupId under two owners is two separate
        // groups.
        final String _sql = "SELECT * FROM course_card_group WHERE id = ? AND ownerId = ?";
        // acquire takes a pooled query sized for two arguments; it must be handed back with
        // release, which the finally block does even when reading throws.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        _statement.bindLong(1, groupId);
        _statement.bindLong(2, ownerId);
        // Room throws here if the call comes from inside a suspending transaction on this
        // database, before any SQL runs.
        this.database.assertNotSuspendingTransaction();
        // The false argument asks Room not to copy the cursor into memory, and null supplies no
        // cancellation signal; the cursor stays open until the finally block.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // Column indexes are looked up by name once, before any row is read. A missing column
            // makes getColumnIndexOrThrow throw, so a table lacking any of these 23 columns fails
            // here instead of returning partial data.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfGroupCode = CursorUtil.getColumnIndexOrThrow(_cursor, "groupCode");
            final int _cursorIndexOfOwnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "ownerId");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            final int _cursorIndexOfOnline = CursorUtil.getColumnIndexOrThrow(_cursor, "online");
            final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
            final int _cursorIndexOfFilterType = CursorUtil.getColumnIndexOrThrow(_cursor, "filterType");
            final int _cursorIndexOfCoverUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "coverUrl");
            final int _cursorIndexOfCoverPadXUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "coverPadXUrl");
            final int _cursorIndexOfCoverPadYUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "coverPadYUrl");
            final int _cursorIndexOfCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "companyId");
            final int _cursorIndexOfIntro1 = CursorUtil.getColumnIndexOrThrow(_cursor, "intro1");
            final int _cursorIndexOfIntro2 = CursorUtil.getColumnIndexOrThrow(_cursor, "intro2");
            final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
            final int _cursorIndexOfIndexZipName = CursorUtil.getColumnIndexOrThrow(_cursor, "indexZipName");
            final int _cursorIndexOfDetailZip = CursorUtil.getColumnIndexOrThrow(_cursor, "detailZip");
            final int _cursorIndexOfHeaderZipName = CursorUtil.getColumnIndexOrThrow(_cursor, "headerZipName");
            final int _cursorIndexOfFooterZipName = CursorUtil.getColumnIndexOrThrow(_cursor, "footerZipName");
            final int _cursorIndexOfBaseUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "baseUrl");
            final int _cursorIndexOfFileVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "fileVersion");
            final CourseCardGroup _result;
            // Only the first row is read: if several rows matched, the rest are ignored. With no
            // match the method returns null, so callers must check for null.
            if (_cursor.moveToFirst()) {
                final int _tmpId;
                // Integer columns are read without an isNull check, so a NULL stored there comes
                // back as 0, as Android cursors return it.
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpGroupCode;
                // String columns check isNull first so that SQL NULL becomes Java null and does
                // not depend on what getString does with NULL.
                if (_cursor.isNull(_cursorIndexOfGroupCode)) {
                    _tmpGroupCode = null;
                } else {
                    _tmpGroupCode = _cursor.getString(_cursorIndexOfGroupCode);
                }
                final int _tmpOwnerId;
                _tmpOwnerId = _cursor.getInt(_cursorIndexOfOwnerId);
                final String _tmpName;
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _tmpName = null;
                } else {
                    _tmpName = _cursor.getString(_cursorIndexOfName);
                }
                final String _tmpDescription;
                if (_cursor.isNull(_cursorIndexOfDescription)) {
                    _tmpDescription = null;
                } else {
                    _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                }
                final int _tmpOnline;
                _tmpOnline = _cursor.getInt(_cursorIndexOfOnline);
                final int _tmpDeleted;
                _tmpDeleted = _cursor.getInt(_cursorIndexOfDeleted);
                final long _tmpCreateTime;
                // The time columns are read with getLong to match the bindLong in the adapter, so
                // values past the int range survive the round trip.
                _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
                final long _tmpUpdateTime;
                _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                final int _tmpFilterType;
                _tmpFilterType = _cursor.getInt(_cursorIndexOfFilterType);
                final String _tmpCoverUrl;
                if (_cursor.isNull(_cursorIndexOfCoverUrl)) {
                    _tmpCoverUrl = null;
                } else {
                    _tmpCoverUrl = _cursor.getString(_cursorIndexOfCoverUrl);
                }
                final String _tmpCoverPadXUrl;
                if (_cursor.isNull(_cursorIndexOfCoverPadXUrl)) {
                    _tmpCoverPadXUrl = null;
                } else {
                    _tmpCoverPadXUrl = _cursor.getString(_cursorIndexOfCoverPadXUrl);
                }
                final String _tmpCoverPadYUrl;
                if (_cursor.isNull(_cursorIndexOfCoverPadYUrl)) {
                    _tmpCoverPadYUrl = null;
                } else {
                    _tmpCoverPadYUrl = _cursor.getString(_cursorIndexOfCoverPadYUrl);
                }
                final int _tmpCompanyId;
                _tmpCompanyId = _cursor.getInt(_cursorIndexOfCompanyId);
                final String _tmpIntro1;
                if (_cursor.isNull(_cursorIndexOfIntro1)) {
                    _tmpIntro1 = null;
                } else {
                    _tmpIntro1 = _cursor.getString(_cursorIndexOfIntro1);
                }
                final String _tmpIntro2;
                if (_cursor.isNull(_cursorIndexOfIntro2)) {
                    _tmpIntro2 = null;
                } else {
                    _tmpIntro2 = _cursor.getString(_cursorIndexOfIntro2);
                }
                final String _tmpFileName;
                if (_cursor.isNull(_cursorIndexOfFileName)) {
                    _tmpFileName = null;
                } else {
                    _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
                }
                final String _tmpIndexZipName;
                if (_cursor.isNull(_cursorIndexOfIndexZipName)) {
                    _tmpIndexZipName = null;
                } else {
                    _tmpIndexZipName = _cursor.getString(_cursorIndexOfIndexZipName);
                }
                final String _tmpDetailZip;
                if (_cursor.isNull(_cursorIndexOfDetailZip)) {
                    _tmpDetailZip = null;
                } else {
                    _tmpDetailZip = _cursor.getString(_cursorIndexOfDetailZip);
                }
                final String _tmpHeaderZipName;
                if (_cursor.isNull(_cursorIndexOfHeaderZipName)) {
                    _tmpHeaderZipName = null;
                } else {
                    _tmpHeaderZipName = _cursor.getString(_cursorIndexOfHeaderZipName);
                }
                final String _tmpFooterZipName;
                if (_cursor.isNull(_cursorIndexOfFooterZipName)) {
                    _tmpFooterZipName = null;
                } else {
                    _tmpFooterZipName = _cursor.getString(_cursorIndexOfFooterZipName);
                }
                final String _tmpBaseUrl;
                if (_cursor.isNull(_cursorIndexOfBaseUrl)) {
                    _tmpBaseUrl = null;
                } else {
                    _tmpBaseUrl = _cursor.getString(_cursorIndexOfBaseUrl);
                }
                final int _tmpFileVersion;
                _tmpFileVersion = _cursor.getInt(_cursorIndexOfFileVersion);
                // Arguments follow the table's column order and rely on CourseCardGroup's
                // constructor taking them in exactly that order. Many neighbouring arguments share
                // a type, so a swap would still compile.
                _result = new CourseCardGroup(_tmpId,_tmpGroupCode,_tmpOwnerId,_tmpName,_tmpDescription,_tmpOnline,_tmpDeleted,_tmpCreateTime,_tmpUpdateTime,_tmpFilterType,_tmpCoverUrl,_tmpCoverPadXUrl,_tmpCoverPadYUrl,_tmpCompanyId,_tmpIntro1,_tmpIntro2,_tmpFileName,_tmpIndexZipName,_tmpDetailZip,_tmpHeaderZipName,_tmpFooterZipName,_tmpBaseUrl,_tmpFileVersion);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // Both steps run even if mapping throws: the cursor is closed, then the pooled query
            // goes back for reuse.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void insert(CourseCardGroup group) {
        // insert runs inside its own transaction. If the adapter throws, setTransactionSuccessful
        // is skipped and endTransaction rolls the write back. When the caller already holds a
        // transaction, this one nests inside it, and a failure here marks the outer one to roll
        // back too.
        this.database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            insertAdapterCourseCardGroup.insert(group);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
