/*
 * Opens reader.db at version 1 with empty creation and upgrade steps, so opening it yields a
 * database with no tables of its own whose schema is never changed.
 */
package dbhelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Open helper of the reader database (ReaderSession). No class in the sources reads or writes a
 * table of it by name (the reader stores that did, BookRepository and BookDataCleaner, are empty
 * here), so a fresh database starts without tables.
 */
public class ReaderDbOpenHelper extends SQLiteOpenHelper {

    public ReaderDbOpenHelper(Context context) {
        super(context, "reader.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    /**
     * Empty: raising the version would only rewrite the stored version number.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
