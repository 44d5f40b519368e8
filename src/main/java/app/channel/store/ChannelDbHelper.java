/*
 * Creates and upgrades a channel database's schema at version 9 through SQLCipher's open helper.
 * onCreate builds every table and index in one pass. onUpgrade starts at the stored version and
 * runs each later upgrade step in order. getWritableDatabase loads SQLCipher's native libraries
 * before opening. openPlainDatabase opens the same path with the framework SQLite, building the
 * schema with the plain variants of the same classes.
 */
package app.channel.store;

import android.content.Context;
import android.database.Cursor;

import app.database.migration.ChannelMigration;
import app.database.migration.ChannelCoverMigration;

import java.util.HashSet;
import java.util.Set;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

import app.db.CipherMigrationHook;

import app.bookmeta.BookExtend;

import app.store.BookExtendDao;
import app.store.BookExtendLoader;

import app.schema.MicroLibFavIndex;
import app.schema.ComponentIndex;
import app.schema.MicroLibGroupTable;
import app.schema.MicroLibPageInfoTable;
import app.schema.ComponentTable;
import app.schema.RelChannelGroupTable;
import app.schema.RelGroupItemIndex;
import app.schema.MicroLibGroupIndex;
import app.schema.RelGroupItemTable;
import app.schema.ItemHistoryIndex;
import app.schema.MicroLibPageExtendTable;
import app.schema.MicroLibPageApiTable;
import app.schema.TableSchemaN;
import app.schema.TableSchemaO;
import app.schema.MicroLibFavTable;
import app.schema.ItemHistoryTable;

public class ChannelDbHelper extends SQLiteOpenHelper {

    /**
     * Runs the create call of every schema class; each index class runs after the table class with
     * the matching name.
     */
    private void createTables(SQLiteDatabase database) {
        ChannelMigration.createChannelTableEncrypted(database);
        ChannelCoverMigration.createChannelCoverTableEncrypted(database);
        ComponentTable.create(database);
        MicroLibGroupTable.create(database);
        RelGroupItemTable.create(database);
        RelChannelGroupTable.create(database);
        MicroLibPageInfoTable.create(database);
        MicroLibPageExtendTable.create(database);
        MicroLibFavTable.create(database);
        ItemHistoryTable.create(database);
        MicroLibPageApiTable.create(database);
        MicroLibFavIndex.create(database);
        TableSchemaO.create(database);
        TableSchemaN.create(database);
        ItemHistoryIndex.create(database);
        ComponentIndex.create(database);
        MicroLibGroupIndex.create(database);
        RelGroupItemIndex.create(database);
    }

    // stores the first book extend for every library referenced by a component
    private void migrateComponentLibraries(SQLiteDatabase database) {
        // Every column of every component row is read, but only library_id is used.
        Cursor cursor = database.query("component", null, null, null, null, null, null, null);
        // A set, so a library id shared by many components is handled once.
        Set<Integer> set = new HashSet<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                set.add(cursor.getInt(cursor.getColumnIndex("library_id")));
            }
            cursor.close();
        }
        // One extend is loaded once and written for each distinct library id; an empty component
        // table means no writes.
        BookExtend extendV2 = BookExtendLoader.getInstance().loadFirst(database);
        for (Integer libraryId : set) {
            BookExtendDao.getInstance().replaceByBookId(extendV2, libraryId);
        }
    }

    /**
     * Version 2 adds the micro_lib_page_api table and the micro_lib_fav index and upgrades the O table.
     */
    private void upgradeToVersion2(SQLiteDatabase database) {
        MicroLibPageApiTable.create(database);
        MicroLibFavIndex.create(database);
        TableSchemaO.upgrade(database);
    }

    private void upgradeToVersion3(SQLiteDatabase database) {
        TableSchemaN.create(database);
        migrateComponentLibraries(database);
    }

    private void upgradeToVersion4(SQLiteDatabase database) {
        TableSchemaO.migrate(database);
    }

    private void upgradeToVersion5(SQLiteDatabase database) {
        ItemHistoryIndex.create(database);
        ComponentIndex.create(database);
    }

    private void upgradeToVersion6(SQLiteDatabase database) {
        MicroLibGroupTable.upgrade(database);
        MicroLibGroupIndex.create(database);
        RelGroupItemIndex.create(database);
    }

    private void upgradeToVersion7(SQLiteDatabase database) {
        RelChannelGroupTable.upgrade(database);
    }

    private void upgradeToVersion8(SQLiteDatabase database) {
        ChannelMigration.addChannelOrgAndBackgroundColumnsEncrypted(database);
    }

    private void upgradeToVersion9(SQLiteDatabase database) {
        ChannelMigration.addChannelViewStyleColumnsEncrypted(database);
        ChannelCoverMigration.addChannelCoverVideoColumnEncrypted(database);
    }

    /**
     * Kept for loadLibs and for the framework helper in openPlainDatabase, which opens the same
     * file name.
     */
    private final Context context;
    private final String name;

    public ChannelDbHelper(Context context, String name) {
        // Version 9 matches the last step in onUpgrade and the version the plain helper uses; a
        // stored version with no case in onUpgrade runs no upgrade step.
        super(context, name, null, 9, new CipherMigrationHook());
        this.context = context;
        this.name = name;
    }

    /**
     * SQLCipher's native library has to be loaded before a database opens; where it can't be
     * (a JVM host) this throws UnsatisfiedLinkError and the manager opens openPlainDatabase.
     */
    @Override
    public synchronized SQLiteDatabase getWritableDatabase(String password) {
        SQLiteDatabase.loadLibs(context);
        return super.getWritableDatabase(password);
    }

    /**
     * The same file through the framework SQLite, unencrypted, with the version 9 schema.
     */
    android.database.sqlite.SQLiteDatabase openPlainDatabase() {
        // Each call builds a new framework helper on the same name; on a new file, the framework
        // calls onCreate below, which creates the schema with the createPlain variants.
        return new android.database.sqlite.SQLiteOpenHelper(context, name, null, 9) {
            @Override
            public void onCreate(android.database.sqlite.SQLiteDatabase database) {
                ChannelMigration.createChannelTable(database);
                ChannelCoverMigration.createChannelCoverTable(database);
                ComponentTable.createPlain(database);
                MicroLibGroupTable.createPlain(database);
                RelGroupItemTable.createPlain(database);
                RelChannelGroupTable.createPlain(database);
                MicroLibPageInfoTable.createPlain(database);
                MicroLibPageExtendTable.createPlain(database);
                MicroLibFavTable.createPlain(database);
                ItemHistoryTable.createPlain(database);
                MicroLibPageApiTable.createPlain(database);
                MicroLibFavIndex.createPlain(database);
                TableSchemaO.createPlain(database);
                TableSchemaN.createPlain(database);
                ItemHistoryIndex.createPlain(database);
                ComponentIndex.createPlain(database);
                MicroLibGroupIndex.createPlain(database);
                RelGroupItemIndex.createPlain(database);
            }

            @Override
            public void onUpgrade(android.database.sqlite.SQLiteDatabase database, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
    }

    /**
     * Called by the helper for a new file, which goes straight to the version 9 schema without
     * running any upgrade step.
     */
    public void onCreate(SQLiteDatabase database) {
        createTables(database);
    }

    // each step falls through so that every later upgrade runs too
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Example: a file at version 6 enters at case 6 and runs the steps for versions 7, 8 and
        // 9, while a file at version 1 runs all eight steps. A stored version outside 1 to 8
        // matches no case and changes nothing.
        switch (oldVersion) {
            case 1:
                upgradeToVersion2(database);
            case 2:
                upgradeToVersion3(database);
            case 3:
                upgradeToVersion4(database);
            case 4:
                upgradeToVersion5(database);
            case 5:
                upgradeToVersion6(database);
            case 6:
                upgradeToVersion7(database);
            case 7:
                upgradeToVersion8(database);
            case 8:
                upgradeToVersion9(database);
                break;
        }
    }
}
