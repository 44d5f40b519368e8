/*
 * Implements the settings DAO by hand over a RoomDatabase. An insertion adapter binds a
 * RecordSettings into a prepared INSERT OR REPLACE, and a shared DELETE statement empties the
 * table. Each public method first checks that it is not inside a suspending transaction. It then
 * runs its single statement in its own transaction, which commits only when the statement returned
 * normally.
 */
package app.records;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

/**
 * Room-style DAO for record_settings.
 */
public final class RecordSettingsDaoImpl implements RecordSettingsDao {

    private final RoomDatabase database;

    private final EntityInsertionAdapter<RecordSettings> insertAdapterRecordSettings;

    private final SharedSQLiteStatement statementClear;

    public RecordSettingsDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertAdapterRecordSettings = new EntityInsertionAdapter<RecordSettings>(database) {
            @Override
            public String createQuery() {
                // OR REPLACE makes a new row that conflicts on a unique key of the table take the
                // old row's place instead of failing.
                return "INSERT OR REPLACE INTO `record_settings` (`sendStatus`,`sendType`,`sendBound`,`pullStatus`,`pullType`,`pullBound`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, RecordSettings value) {
                statement.bindLong(1, value.sendStatus);
                statement.bindLong(2, value.sendType);
                statement.bindLong(3, value.sendBound);
                statement.bindLong(4, value.pullStatus);
                statement.bindLong(5, value.pullType);
                statement.bindLong(6, value.pullBound);
            }
        };
        // One compiled DELETE is reused across calls; acquire hands it out and release takes it
        // back.
        this.statementClear = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM record_settings";
            }
        };
    }

    /**
     * No type converters are needed because every stored field is an int.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public void clear() {
        this.database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = statementClear.acquire();
        database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            // Ending without setTransactionSuccessful rolls back, so a failed delete leaves the
            // table as it was. release sits in finally so the shared statement is returned on
            // every path.
            database.endTransaction();
            statementClear.release(_stmt);
        }
    }

    @Override
    public void insert(RecordSettings settings) {
        this.database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            insertAdapterRecordSettings.insert(settings);
            database.setTransactionSuccessful();
        } finally {
            // If insert throws, the transaction ends unmarked and the write is rolled back.
            database.endTransaction();
        }
    }
}
