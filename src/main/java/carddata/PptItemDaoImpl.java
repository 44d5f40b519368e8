/*
 * Implements PptItemDao on a Room database. Inserts go through one adapter that binds fourteen
 * columns and sends null for any null string field. findByGroup joins ppt_item with card_item_ref,
 * so only pages referenced for the group come back, then rebuilds each row through the PptItem
 * constructor, which recomputes ranges.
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
 * Room-style DAO for ppt_item; a group's pages are those its index zip listed (card_item_ref).
 */
public final class PptItemDaoImpl implements PptItemDao {

    /**
     * Shared by the adapter and the query; transactions begin and end on it.
     */
    private final RoomDatabase database;

    /**
     * Built once and reused for each page in every insertAll call.
     */
    private final EntityInsertionAdapter<PptItem> insertAdapterPptItem;

    public PptItemDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertAdapterPptItem = new EntityInsertionAdapter<PptItem>(database) {
            @Override
            public String createQuery() {
                // ranges is not in the column list, so it is dropped on write and rebuilt from
                // position on read; INSERT OR REPLACE overwrites a conflicting row rather than
                // failing.
                return "INSERT OR REPLACE INTO `ppt_item` (`ownerId`,`itemId`,`name`,`identify`,`signIdf`,`position`,`zipUrl`,`baseUrl`,`thumbImg`,`sublibId`,`drawStatus`,`flowerAward`,`audio`,`video`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, PptItem value) {
                // Indexes follow the column order above, from 1 for ownerId to 14 for video.
                statement.bindLong(1, value.ownerId);
                statement.bindLong(2, value.itemId);
                // Each string field needs this null check because bindString rejects null; the int
                // fields bind directly.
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
                if (value.baseUrl == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, value.baseUrl);
                }
                if (value.thumbImg == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, value.thumbImg);
                }
                // Three int columns sit between the strings; their order must match the SQL, or
                // values land in the wrong columns.
                statement.bindLong(10, value.sublibId);
                statement.bindLong(11, value.drawStatus);
                statement.bindLong(12, value.flowerAward);
                if (value.audio == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, value.audio);
                }
                if (value.video == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, value.video);
                }
            }
        };
    }

    /**
     * Empty because every column is an int or a String, and neither needs a type converter.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public List<PptItem> findByGroup(int ownerId, int groupId) {
        // The join keeps only pages that have a card_item_ref row for this owner and group,
        // matching on ownerId and itemId. A page stored but never referenced is left out, a page
        // referenced twice for the group comes back twice, and with no ORDER BY the order is
        // whatever SQLite returns.
        final String _sql = "SELECT ppt_item.* FROM ppt_item INNER JOIN card_item_ref ON ppt_item.ownerId = card_item_ref.ownerId AND ppt_item.itemId = card_item_ref.itemId WHERE card_item_ref.ownerId = ? AND card_item_ref.groupId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        _statement.bindLong(1, ownerId);
        _statement.bindLong(2, groupId);
        // Throws if called from inside a suspending transaction; this query blocks the caller.
        this.database.assertNotSuspendingTransaction();
        // false means the cursor is not copied into memory first; null passes no cancellation
        // signal.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // Indexes are found by name once, before the loop; ppt_item.* returns only ppt_item's
            // columns, so the names do not clash with card_item_ref's.
            final int _cursorIndexOfOwnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "ownerId");
            final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "itemId");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfIdentify = CursorUtil.getColumnIndexOrThrow(_cursor, "identify");
            final int _cursorIndexOfSignIdf = CursorUtil.getColumnIndexOrThrow(_cursor, "signIdf");
            final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
            final int _cursorIndexOfZipUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "zipUrl");
            final int _cursorIndexOfBaseUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "baseUrl");
            final int _cursorIndexOfThumbImg = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbImg");
            final int _cursorIndexOfSublibId = CursorUtil.getColumnIndexOrThrow(_cursor, "sublibId");
            final int _cursorIndexOfDrawStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "drawStatus");
            final int _cursorIndexOfFlowerAward = CursorUtil.getColumnIndexOrThrow(_cursor, "flowerAward");
            final int _cursorIndexOfAudio = CursorUtil.getColumnIndexOrThrow(_cursor, "audio");
            final int _cursorIndexOfVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "video");
            // The result is an empty list, never null, when the group has no referenced pages.
            final List<PptItem> _result = new ArrayList<PptItem>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final PptItem _item;
                final int _tmpOwnerId;
                _tmpOwnerId = _cursor.getInt(_cursorIndexOfOwnerId);
                final int _tmpItemId;
                _tmpItemId = _cursor.getInt(_cursorIndexOfItemId);
                final String _tmpName;
                // Each string column is checked with isNull so a SQL NULL becomes a Java null,
                // mirroring the null binding on insert.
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
                final String _tmpBaseUrl;
                if (_cursor.isNull(_cursorIndexOfBaseUrl)) {
                    _tmpBaseUrl = null;
                } else {
                    _tmpBaseUrl = _cursor.getString(_cursorIndexOfBaseUrl);
                }
                final String _tmpThumbImg;
                if (_cursor.isNull(_cursorIndexOfThumbImg)) {
                    _tmpThumbImg = null;
                } else {
                    _tmpThumbImg = _cursor.getString(_cursorIndexOfThumbImg);
                }
                // The int columns are read directly, without the isNull check the strings get.
                final int _tmpSublibId;
                _tmpSublibId = _cursor.getInt(_cursorIndexOfSublibId);
                final int _tmpDrawStatus;
                _tmpDrawStatus = _cursor.getInt(_cursorIndexOfDrawStatus);
                final int _tmpFlowerAward;
                _tmpFlowerAward = _cursor.getInt(_cursorIndexOfFlowerAward);
                final String _tmpAudio;
                if (_cursor.isNull(_cursorIndexOfAudio)) {
                    _tmpAudio = null;
                } else {
                    _tmpAudio = _cursor.getString(_cursorIndexOfAudio);
                }
                final String _tmpVideo;
                if (_cursor.isNull(_cursorIndexOfVideo)) {
                    _tmpVideo = null;
                } else {
                    _tmpVideo = _cursor.getString(_cursorIndexOfVideo);
                }
                // The constructor recomputes ranges from the loaded position, so returned pages
                // have ranges filled even though it was never stored.
                _item = new PptItem(_tmpOwnerId,_tmpItemId,_tmpName,_tmpIdentify,_tmpSignIdf,_tmpPosition,_tmpZipUrl,_tmpBaseUrl,_tmpThumbImg,_tmpSublibId,_tmpDrawStatus,_tmpFlowerAward,_tmpAudio,_tmpVideo);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Runs whether the loop finished or threw, closing the cursor before the pooled query
            // is released.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void insertAll(List<PptItem> items) {
        this.database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // Writes only ppt_item and adds no card_item_ref rows, so these pages reach
            // findByGroup only once a reference for them exists.
            insertAdapterPptItem.insert(items);
            // Reached only if every insert succeeded; otherwise endTransaction rolls back the
            // whole list.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
