/*
 * Implements the card_item_ref DAO by hand, in the form Room generates. The constructor prepares
 * one insert adapter and one reusable delete statement. Each call first asserts it is not inside a
 * suspending transaction, then runs its SQL in a transaction of its own.
 */
package carddata;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

/**
 * Room-style DAO for card_item_ref.
 */
public final class CardItemRefDaoImpl implements CardItemRefDao {

    private final RoomDatabase database;

    private final EntityInsertionAdapter<CardItemRef> insertAdapterCardItemRef;

    private final SharedSQLiteStatement statementDelete;

    public CardItemRefDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertAdapterCardItemRef = new EntityInsertionAdapter<CardItemRef>(database) {
            @Override
            public String createQuery() {
                // OR REPLACE makes a row that clashes with a uniqueness constraint overwrite the
                // old row instead of failing.
                return "INSERT OR REPLACE INTO `card_item_ref` (`ownerId`,`groupId`,`itemId`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, CardItemRef value) {
                // The indexes follow the column list: 1 is ownerId, 2 is groupId, 3 is itemId.
                statement.bindLong(1, value.ownerId);
                statement.bindLong(2, value.groupId);
                statement.bindLong(3, value.itemId);
            }
        };
        this.statementDelete = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM card_item_ref WHERE groupId = ? AND ownerId = ?";
            }
        };
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public void delete(int groupId, int ownerId) {
        this.database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = statementDelete.acquire();
        // groupId binds the first placeholder and ownerId the second, matching the WHERE order;
        // swapped, they would delete another group's rows.
        _stmt.bindLong(1, groupId);
        _stmt.bindLong(2, ownerId);
        database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            // Without this mark, endTransaction rolls the delete back.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            // Released in finally, so the shared statement is returned even when the delete
            // throws.
            statementDelete.release(_stmt);
        }
    }

    @Override
    public void insertAll(List<CardItemRef> refs) {
        this.database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // All rows go in inside one transaction, so if any insert throws, none of the batch is
            // kept.
            insertAdapterCardItemRef.insert(refs);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
