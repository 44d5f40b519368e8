/*
 * Stores and looks up ad_item rows through Room. insertAll writes a whole list in one transaction
 * with insert-or-replace on id. getAds builds an IN query with one placeholder per id, binds the
 * ids in order and maps each row by column position. The insert adapter is created once per DAO
 * and shared by all inserts.
 */
package app.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.bookmeta.AdItem;

/**
 * Room-style DAO for ad_item rows.
 */
public final class AdItemDaoImpl implements AdItemDao {

    private final RoomDatabase database;
    private final EntityInsertionAdapter<AdItem> insertAdapter;

    public AdItemDaoImpl(RoomDatabase database) {
        this.database = database;
        // Created once per DAO. Room's EntityInsertionAdapter reuses the compiled statement across
        // inserts.
        this.insertAdapter = new EntityInsertionAdapter<AdItem>(database) {
            @Override
            public String createQuery() {
                // An ad sent again replaces the stored one, so its url and length follow the server.
                return "INSERT OR REPLACE INTO `ad_item` (`id`,`url`,`length`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, AdItem adItem) {
                statement.bindLong(1, adItem.id);
                // A null url is bound as SQL NULL, because binding a null string is not allowed.
                if (adItem.url == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, adItem.url);
                }
                statement.bindLong(3, adItem.length);
            }
        };
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public void insertAll(List<AdItem> adItemList) {
        this.database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // The whole list goes in inside one transaction, so one failing row rolls back every
            // row of the batch.
            insertAdapter.insert(adItemList);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public List<AdItem> getAds(List<Integer> ids) {
        // One placeholder per id: ids [3, 7, 9] give "IN (?,?,?)" with three bound arguments.
        StringBuilder sql = new StringBuilder("SELECT id, url, length FROM ad_item WHERE id IN (");
        // A null list is treated like an empty one. Either way the statement ends in "IN ()" and
        // nothing is bound.
        int count = ids == null ? 0 : ids.size();
        for (int i = 0; i < count; i++) {
            sql.append(i == 0 ? "?" : ",?");
        }
        sql.append(")");
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql.toString(), count);
        // Binding positions are one-based, so the id at list index i goes to argument i + 1. A
        // null element is bound as NULL.
        for (int i = 0; i < count; i++) {
            Integer id = ids.get(i);
            if (id == null) {
                _statement.bindNull(i + 1);
            } else {
                _statement.bindLong(i + 1, id);
            }
        }
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // Columns are read by position, not by name, so 0, 1 and 2 must stay in the SELECT
            // order id, url, length.
            final List<AdItem> _result = new ArrayList<AdItem>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                // The url column is checked for NULL before reading, so a stored NULL comes back
                // as a null url.
                _result.add(new AdItem(_cursor.getInt(0), _cursor.isNull(1) ? null : _cursor.getString(1), _cursor.getLong(2)));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
