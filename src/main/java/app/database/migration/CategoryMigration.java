/*
 * Adds the cover URL column to the old category table and drops that table, each as a single
 * execSQL statement.
 */
package app.database.migration;

import android.database.sqlite.SQLiteDatabase;

public class CategoryMigration {
    public static void addCategoryCoverUrlColumn(SQLiteDatabase sql_db) {
        sql_db.execSQL("ALTER TABLE category ADD category_cover_url TEXT DEFAULT ''");
    }

    public static void dropCategoryTable(SQLiteDatabase sql_db) {
        sql_db.execSQL(" DROP TABLE category");
    }
}
