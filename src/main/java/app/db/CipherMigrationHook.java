package app.db;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteDatabaseHook;

public class CipherMigrationHook implements SQLiteDatabaseHook {
    @Override
    public void preKey(SQLiteDatabase db) {
    }

    @Override
    public void postKey(SQLiteDatabase db) {
        // Runs after the key is applied, so SQLCipher can upgrade a database file from an older
        // format before first use.
        db.rawExecSQL("PRAGMA cipher_migrate;");
    }
}
