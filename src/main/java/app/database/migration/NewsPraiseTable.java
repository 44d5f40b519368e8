/*
 * Creates the news_praise table with an index on service_id, service_type and user_id under one of
 * two names, and moves from the older name to the newer one. createTable and dropIndex both go
 * through createPraiseIndex, so either path ends with the same index.
 */
package app.database.migration;

import android.database.sqlite.SQLiteDatabase;

public class NewsPraiseTable {
    private static void createPraiseIndex(SQLiteDatabase database) {
        database.execSQL("" +
                "CREATE INDEX tbl_news_praise_si_st_ui " +
                "ON news_praise" +
                "(" +
                "service_id," +
                "service_type," +
                "user_id" +
                ")");
    }

    public static void createTable(SQLiteDatabase database) {
        database.execSQL("" +
                "CREATE TABLE news_praise" +
                "(" +
                "user_id INTEGER DEFAULT 0," +
                "service_id INTEGER DEFAULT 0," +
                "service_type INTEGER DEFAULT 0" +
                ")");
        createPraiseIndex(database);
    }

    public static void createTableWithIndex(SQLiteDatabase database) {
        database.execSQL("" +
                "CREATE TABLE news_praise" +
                "(" +
                "user_id INTEGER DEFAULT 0," +
                "service_id INTEGER DEFAULT 0," +
                "service_type INTEGER DEFAULT 0" +
                ")");
        // Same columns as createPraiseIndex, but under the name tbl_news_praise, which dropIndex
        // later expects to find.
        database.execSQL("CREATE INDEX tbl_news_praise ON news_praise(service_id,service_type,user_id)");
    }

    // Drops the old index and creates the renamed one in its place.
    public static void dropIndex(SQLiteDatabase database) {
        // Fails if tbl_news_praise is absent, or if tbl_news_praise_si_st_ui already exists, as it
        // does on a table made by createTable.
        database.execSQL(" DROP INDEX tbl_news_praise");
        createPraiseIndex(database);
    }
}
