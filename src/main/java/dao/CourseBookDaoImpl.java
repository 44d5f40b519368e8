/*
 * Writes course book metadata into the course_book table in batches. The constructor builds one
 * insertion adapter whose SQL replaces any row it clashes with, and insertAll pushes the whole
 * list through that adapter inside a single transaction. A batch therefore either commits together
 * or, if a bind or insert throws, rolls back together.
 */
package dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.bookmeta.CacheItem;

import java.util.Collections;
import java.util.List;

/**
 * Room-style DAO for course_book; a book stored again replaces its row.
 */
public final class CourseBookDaoImpl implements CourseBookDao {

    private final RoomDatabase database;

    private final EntityInsertionAdapter<CacheItem> insertAdapterCacheItem;

    public CourseBookDaoImpl(RoomDatabase database) {
        this.database = database;
        // Built once here and reused for every insertAll call; the nine placeholders follow the
        // column list in order, so bind must fill indexes 1 to 9 in that same order.
        this.insertAdapterCacheItem = new EntityInsertionAdapter<CacheItem>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `course_book` (`bookId`,`bookIdentifier`,`companyId`,`companyIdentifier`,`bookName`,`bookAuthor`,`bookCoverUrl`,`bookType`,`bookKind`) VALUES (?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, CacheItem value) {
                statement.bindLong(1, value.bookId);
                // Each text column goes through bindNull when its field is null; the ids, bookType
                // and bookKind are bound directly with bindLong.
                if (value.bookIdentifier == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.bookIdentifier);
                }
                statement.bindLong(3, value.companyId);
                if (value.companyIdentifier == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.companyIdentifier);
                }
                if (value.bookName == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.bookName);
                }
                if (value.bookAuthor == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.bookAuthor);
                }
                if (value.bookCoverUrl == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.bookCoverUrl);
                }
                statement.bindLong(8, value.bookType);
                statement.bindLong(9, value.bookKind);
            }
        };
    }

    /**
     * No column needs a type converter, since every field binds as a long or a string.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public void insertAll(List<CacheItem> books) {
        // Room's guard against running this blocking write inside a suspending transaction.
        this.database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            insertAdapterCacheItem.insert(books);
            // Only reached when every row was inserted; if insert throws, endTransaction in
            // finally ends the transaction without this mark and the whole batch is rolled back.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
