/*
 * Supports rebuilding menu_list in a fixed order: renameToTemporary frees the name, one of the two
 * create methods makes a new menu_list, and dropTemporaryTable removes the renamed table. The two
 * create variants have identical columns and differ only in whether menu_id is the primary key.
 */
package app.database.migration;

import android.database.sqlite.SQLiteDatabase;

public class MenuListTable {
    public static void renameToTemporary(SQLiteDatabase database) {
        database.execSQL("ALTER TABLE menu_list RENAME TO menu_list_temporary");
    }

    public static void createTable(SQLiteDatabase database) {
        database.execSQL("" +
                "CREATE TABLE menu_list" +
                "(" +
                "menu_id INTEGER DEFAULT 0," +
                "menu_name TEXT DEFAULT ''," +
                "menu_type INTEGER DEFAULT 0," +
                "menu_url TEXT DEFAULT ''," +
                "menu_order INTEGER DEFAULT 0," +
                "menu_desition TEXT DEFAULT ''" +
                ")");
    }

    /**
     * Declaring menu_id INTEGER PRIMARY KEY makes SQLite reject a second row with the same
     * menu_id, which the plain createTable allows.
     */
    public static void createTableWithPrimaryKey(SQLiteDatabase database) {
        database.execSQL("" +
                "CREATE TABLE menu_list" +
                "(" +
                "menu_id INTEGER DEFAULT 0 PRIMARY KEY," +
                "menu_name TEXT DEFAULT ''," +
                "menu_type INTEGER DEFAULT 0," +
                "menu_url TEXT DEFAULT ''," +
                "menu_order INTEGER DEFAULT 0," +
                "menu_desition TEXT DEFAULT ''" +
                ")");
    }

    public static void dropTemporaryTable(SQLiteDatabase database) {
        // Any rows still in menu_list_temporary are lost when it is dropped, and the statement
        // fails if that table does not exist.
        database.execSQL(" DROP TABLE menu_list_temporary");
    }

    public static void addDesitionColumn(SQLiteDatabase database) {
        database.execSQL("ALTER TABLE menu_list ADD menu_desition TEXT DEFAULT ''");
    }
}
