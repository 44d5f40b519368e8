/*
 * Creates the component table from a single SQL string shared by the SQLCipher and
 * framework-database paths, so both get the same columns.
 */
package app.schema;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Schema of the channel database's component table; create gives its current layout.
 */
public class ComponentTable {
    private static String createSql() {
        // Every column carries a default, so an insert naming only some columns still fills the
        // rest. There is no key or unique constraint, so repeated inserts add duplicate rows.
        return "CREATE TABLE component(component_id INTEGER DEFAULT 0,component_identify TEXT DEFAULT '',component_name TEXT DEFAULT '',component_comment TEXT DEFAULT '',component_place_holder TEXT DEFAULT '',component_type INTEGER DEFAULT 0,search_type INTEGER DEFAULT 0,search_scope TEXT DEFAULT '',search_config TEXT DEFAULT '',create_time INTEGER DEFAULT 0,update_time INTEGER DEFAULT 0,library_id INTEGER DEFAULT 0,company_id INTEGER DEFAULT 0,channel_id INTEGER DEFAULT 0,group_id INTEGER DEFAULT 0,group_order INTEGER DEFAULT 0,channel_cover_url TEXT DEFAULT '',adv_name_str TEXT DEFAULT '',adv_desc_str TEXT DEFAULT '',adv_content_str TEXT DEFAULT '',adv_tag_str TEXT DEFAULT '')";
    }

    /**
     * Without IF NOT EXISTS this throws when the table is already present, so it belongs to first
     * creation only.
     */
    public static void create(SQLiteDatabase database) {
        database.execSQL(createSql());
    }

    /**
     * Same statement on a framework database, for hosts where SQLCipher can't load.
     */
    public static void createPlain(android.database.sqlite.SQLiteDatabase database) {
        database.execSQL(createSql());
    }
}
