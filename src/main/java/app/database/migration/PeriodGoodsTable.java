/*
 * Creates the period_goods table in one of two shapes and upgrades the smaller shape column group
 * by column group. createTable makes all 38 columns at once, while recreateTable makes only the
 * first 14. Running addPartColumns (18), addTeamBuyColumns (4), addDiscountRateColumn (1) and
 * addEBookItemTypeColumn (1) in that order adds the other 24, giving 14 + 18 + 4 + 1 + 1 = 38
 * columns in createTable's order. Both create methods build the same four-column index. Every add
 * method fails on a duplicate column when the table already has those columns, including a table
 * from createTable.
 */
package app.database.migration;

import android.database.sqlite.SQLiteDatabase;

public class PeriodGoodsTable {
    /**
     * Every column has a DEFAULT, so a row inserted with only some values gets 0 in numeric
     * columns and '' in period_goods_item_memo. Price and rate columns are REAL and the other
     * numeric columns are INTEGER.
     */
    public static void createTable(SQLiteDatabase database) {
        database.execSQL("" +
                "CREATE TABLE period_goods" +
                "(" +
                "period_goods_id INTEGER DEFAULT 0," +
                "period_goods_item_id INTEGER DEFAULT 0," +
                "period_goods_item_type INTEGER DEFAULT 0," +
                "period_goods_status INTEGER DEFAULT 0," +
                "period_goods_days INTEGER DEFAULT 0," +
                "period_goods_start INTEGER DEFAULT 0," +
                "period_goods_end INTEGER DEFAULT 0," +
                "period_goods_is_active INTEGER DEFAULT 0," +
                "period_goods_enable INTEGER DEFAULT 0," +
                "period_goods_discount_start INTEGER DEFAULT 0," +
                "period_goods_discount_end INTEGER DEFAULT 0," +
                "period_goods_discount_price REAL DEFAULT 0," +
                "period_goods_cur_price REAL DEFAULT 0," +
                "period_goods_ori_price REAL DEFAULT 0," +
                "period_goods_charge INTEGER DEFAULT 0," +
                "period_goods_discount_status INTEGER DEFAULT 0," +
                "period_goods_item_memo TEXT DEFAULT ''," +
                "period_goods_item_source INTEGER DEFAULT 0," +
                "period_goods_item_trial INTEGER DEFAULT 0," +
                "period_goods_sale_channel INTEGER DEFAULT 0," +
                "period_sale_part_status INTEGER DEFAULT 0," +
                "period_sale_whole_status INTEGER DEFAULT 0," +
                "period_update_time INTEGER DEFAULT 0," +
                "period_goods_part_status INTEGER DEFAULT 0," +
                "period_goods_part_days INTEGER DEFAULT 0," +
                "period_goods_part_start INTEGER DEFAULT 0," +
                "period_goods_part_end INTEGER DEFAULT 0," +
                "period_goods_part_price REAL DEFAULT 0," +
                "period_goods_part_discount_status INTEGER DEFAULT 0," +
                "period_goods_part_discount_start INTEGER DEFAULT 0," +
                "period_goods_part_discount_price REAL DEFAULT 0," +
                "period_goods_part_discount_end INTEGER DEFAULT 0," +
                "pg_team_buy_status INTEGER DEFAULT 0," +
                "pg_team_buy_price REAL DEFAULT 0," +
                "pg_team_buy_times INTEGER DEFAULT 0," +
                "pg_team_buy_total INTEGER DEFAULT 0," +
                "pg_discount_rate REAL DEFAULT 0," +
                "period_e_book_item_type INTEGER DEFAULT 0" +
                ")");
        // The index columns run period_goods_id, period_goods_is_active, period_goods_item_id,
        // period_goods_item_type. A lookup by period_goods_id, optionally narrowed by is_active,
        // can use it, but one by period_goods_item_id alone cannot, since that is not the leading
        // column.
        database.execSQL("" +
                "CREATE INDEX tbl_period_goods_gi_ii_it " +
                "ON period_goods" +
                "(" +
                "period_goods_id," +
                "period_goods_is_active," +
                "period_goods_item_id," +
                "period_goods_item_type" +
                ")");
    }

    /**
     * Creates the table without an existence check, so neither period_goods nor its index name may
     * exist yet, or SQLite fails the statement. The table holds only the columns up to
     * period_goods_ori_price.
     */
    public static void recreateTable(SQLiteDatabase database) {
        database.execSQL("" +
                "CREATE TABLE period_goods" +
                "(" +
                "period_goods_id INTEGER DEFAULT 0," +
                "period_goods_item_id INTEGER DEFAULT 0," +
                "period_goods_item_type INTEGER DEFAULT 0," +
                "period_goods_status INTEGER DEFAULT 0," +
                "period_goods_days INTEGER DEFAULT 0," +
                "period_goods_start INTEGER DEFAULT 0," +
                "period_goods_end INTEGER DEFAULT 0," +
                "period_goods_is_active INTEGER DEFAULT 0," +
                "period_goods_enable INTEGER DEFAULT 0," +
                "period_goods_discount_start INTEGER DEFAULT 0," +
                "period_goods_discount_end INTEGER DEFAULT 0," +
                "period_goods_discount_price REAL DEFAULT 0," +
                "period_goods_cur_price REAL DEFAULT 0," +
                "period_goods_ori_price REAL DEFAULT 0" +
                ")");
        // Same index as createTable. All four indexed columns are among the 14 created here, so
        // the index can be built before any add method runs.
        database.execSQL("" +
                "CREATE INDEX tbl_period_goods_gi_ii_it " +
                "ON period_goods" +
                "(" +
                "period_goods_id," +
                "period_goods_is_active," +
                "period_goods_item_id," +
                "period_goods_item_type" +
                ")");
    }

    /**
     * Adds the 18 columns from period_goods_charge through period_goods_part_discount_end, in
     * createTable's order; existing rows read 0, or '' for period_goods_item_memo.
     */
    public static void addPartColumns(SQLiteDatabase database) {
        // Each ALTER runs on its own. If one fails midway, the columns before it stay added unless
        // the caller wraps the call in a transaction, and running the method again then fails at
        // this first statement.
        database.execSQL("ALTER TABLE period_goods ADD period_goods_charge INTEGER DEFAULT 0");
        database.execSQL("ALTER TABLE period_goods ADD period_goods_discount_status INTEGER DEFAULT 0");
        database.execSQL("ALTER TABLE period_goods ADD period_goods_item_memo TEXT DEFAULT ''");
        database.execSQL("ALTER TABLE period_goods ADD period_goods_item_source INTEGER DEFAULT 0");
        database.execSQL("ALTER TABLE period_goods ADD period_goods_item_trial INTEGER DEFAULT 0");
        database.execSQL("ALTER TABLE period_goods ADD period_goods_sale_channel INTEGER DEFAULT 0");
        database.execSQL("ALTER TABLE period_goods ADD period_sale_part_status INTEGER DEFAULT 0");
        database.execSQL("ALTER TABLE period_goods ADD period_sale_whole_status INTEGER DEFAULT 0");
        database.execSQL("ALTER TABLE period_goods ADD period_update_time INTEGER DEFAULT 0");
        database.execSQL("ALTER TABLE period_goods ADD period_goods_part_status INTEGER DEFAULT 0");
        database.execSQL("ALTER TABLE period_goods ADD period_goods_part_days INTEGER DEFAULT 0");
        database.execSQL("ALTER TABLE period_goods ADD period_goods_part_start INTEGER DEFAULT 0");
        database.execSQL("ALTER TABLE period_goods ADD period_goods_part_end INTEGER DEFAULT 0");
        database.execSQL("ALTER TABLE period_goods ADD period_goods_part_price REAL DEFAULT 0");
        database.execSQL("ALTER TABLE period_goods ADD period_goods_part_discount_status INTEGER DEFAULT 0");
        database.execSQL("ALTER TABLE period_goods ADD period_goods_part_discount_start INTEGER DEFAULT 0");
        database.execSQL("ALTER TABLE period_goods ADD period_goods_part_discount_price REAL DEFAULT 0");
        database.execSQL("ALTER TABLE period_goods ADD period_goods_part_discount_end INTEGER DEFAULT 0");
    }

    public static void addTeamBuyColumns(SQLiteDatabase database) {
        // Adds the four team-buy columns that follow the part columns in createTable.
        // pg_team_buy_price is REAL and the other three are INTEGER, and existing rows read 0 in
        // all four.
        database.execSQL("ALTER TABLE period_goods ADD pg_team_buy_status INTEGER DEFAULT 0");
        database.execSQL("ALTER TABLE period_goods ADD pg_team_buy_price REAL DEFAULT 0");
        database.execSQL("ALTER TABLE period_goods ADD pg_team_buy_times INTEGER DEFAULT 0");
        database.execSQL("ALTER TABLE period_goods ADD pg_team_buy_total INTEGER DEFAULT 0");
    }

    public static void addDiscountRateColumn(SQLiteDatabase database) {
        // Adds a single REAL column; on a table that already holds pg_discount_rate, SQLite
        // rejects the duplicate.
        database.execSQL("ALTER TABLE period_goods ADD pg_discount_rate REAL DEFAULT 0");
    }

    public static void addEBookItemTypeColumn(SQLiteDatabase database) {
        // Adds the last of the 38 columns. Run after the other add methods, it brings a table from
        // recreateTable to the same column list as createTable.
        database.execSQL("ALTER TABLE period_goods ADD period_e_book_item_type INTEGER DEFAULT 0");
    }
}
