/*
 * Creates the service table with an index on service id and member id, and separately adds
 * service_type to a table from an earlier schema.
 */
package app.database.migration;

import android.database.sqlite.SQLiteDatabase;

public class ServiceMigration {
    public static void createServiceTable(SQLiteDatabase sql_db) {
        sql_db.execSQL("CREATE TABLE service(service_id INTEGER DEFAULT 0,service_member_id INTEGER DEFAULT 0,service_title TEXT DEFAULT '',service_date INTEGER DEFAULT 0,service_content TEXT DEFAULT '',service_url TEXT DEFAULT '',service_read_type INTEGER DEFAULT 0,service_type INTEGER DEFAULT 0)");
        // The index leads with service_id and includes service_member_id, so it can serve lookups
        // of one service for one member.
        sql_db.execSQL("CREATE INDEX tbl_service_id_mi ON service(service_id,service_member_id)");
    }

    /**
     * createServiceTable already includes service_type, so this applies only to older tables. On a
     * fresh one it fails as a duplicate column.
     */
    public static void addServiceTypeColumn(SQLiteDatabase sql_db) {
        sql_db.execSQL("ALTER TABLE service ADD service_type INTEGER DEFAULT 0");
    }
}
