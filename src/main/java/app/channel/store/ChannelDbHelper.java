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

import app.schema.TableSchemaA;
import app.schema.TableSchemaC;
import app.schema.TableSchemaD;
import app.schema.TableSchemaE;
import app.schema.TableSchemaF;
import app.schema.TableSchemaG;
import app.schema.TableSchemaH;
import app.schema.TableSchemaI;
import app.schema.TableSchemaJ;
import app.schema.TableSchemaK;
import app.schema.TableSchemaL;
import app.schema.TableSchemaM;
import app.schema.TableSchemaN;
import app.schema.TableSchemaO;
import app.schema.TableSchemaP;
import app.schema.TableSchemaQ;

public class ChannelDbHelper extends SQLiteOpenHelper {

    /**
     * Builds the full version 9 schema for a fresh install; it has to match the result of running
     * every upgrade step from version 1.
     */
    private void createTables(SQLiteDatabase database) {
        ChannelMigration.createChannelTableEncrypted(database);
        ChannelCoverMigration.createChannelCoverTableEncrypted(database);
        TableSchemaF.create(database);
        TableSchemaD.create(database);
        TableSchemaJ.create(database);
        TableSchemaG.create(database);
        TableSchemaE.create(database);
        TableSchemaL.create(database);
        TableSchemaP.create(database);
        TableSchemaQ.create(database);
        TableSchemaM.create(database);
        TableSchemaA.create(database);
        TableSchemaO.create(database);
        TableSchemaN.create(database);
        TableSchemaK.create(database);
        TableSchemaC.create(database);
        TableSchemaI.create(database);
        TableSchemaH.create(database);
    }

    // stores the first book extend for every library referenced by a component
    private void migrateComponentLibraries(SQLiteDatabase database) {
        // Collects distinct library ids from every component row; the set removes duplicates.
        Cursor cursor = database.query("component", null, null, null, null, null, null, null);
        Set<Integer> set = new HashSet<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                set.add(cursor.getInt(cursor.getColumnIndex("library_id")));
            }
            cursor.close();
        }
        // One book extend is loaded and written for every library id found.
        BookExtend extendV2 = BookExtendLoader.getInstance().loadFirst(database);
        for (Integer libraryId : set) {
            BookExtendDao.getInstance().replaceByBookId(extendV2, libraryId);
        }
    }

    /**
     * Version 2 adds the M and A tables and upgrades the O table.
     */
    private void upgradeToVersion2(SQLiteDatabase database) {
        TableSchemaM.create(database);
        TableSchemaA.create(database);
        TableSchemaO.upgrade(database);
    }

    /**
     * The N table is created before the component libraries are migrated.
     */
    private void upgradeToVersion3(SQLiteDatabase database) {
        TableSchemaN.create(database);
        migrateComponentLibraries(database);
    }

    private void upgradeToVersion4(SQLiteDatabase database) {
        TableSchemaO.migrate(database);
    }

    private void upgradeToVersion5(SQLiteDatabase database) {
        TableSchemaK.create(database);
        TableSchemaC.create(database);
    }

    private void upgradeToVersion6(SQLiteDatabase database) {
        TableSchemaD.upgrade(database);
        TableSchemaI.create(database);
        TableSchemaH.create(database);
    }

    private void upgradeToVersion7(SQLiteDatabase database) {
        TableSchemaG.upgrade(database);
    }

    /**
     * Adds the organization and background columns that parseChannels reads, such as
     * channel_org_id and channel_bg_color.
     */
    private void upgradeToVersion8(SQLiteDatabase database) {
        ChannelMigration.addChannelOrgAndBackgroundColumnsEncrypted(database);
    }

    /**
     * Adds the view style columns and the cover video column that the channel and cover queries
     * depend on.
     */
    private void upgradeToVersion9(SQLiteDatabase database) {
        ChannelMigration.addChannelViewStyleColumnsEncrypted(database);
        ChannelCoverMigration.addChannelCoverVideoColumnEncrypted(database);
    }

    private final Context context;
    private final String name;

    public ChannelDbHelper(Context context, String name) {
        // Schema version 9; raising it needs a matching new case in onUpgrade and the same change
        // in createTables.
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
        return new android.database.sqlite.SQLiteOpenHelper(context, name, null, 9) {
            @Override
            public void onCreate(android.database.sqlite.SQLiteDatabase database) {
                ChannelMigration.createChannelTable(database);
                ChannelCoverMigration.createChannelCoverTable(database);
                TableSchemaF.createPlain(database);
                TableSchemaD.createPlain(database);
                TableSchemaJ.createPlain(database);
                TableSchemaG.createPlain(database);
                TableSchemaE.createPlain(database);
                TableSchemaL.createPlain(database);
                TableSchemaP.createPlain(database);
                TableSchemaQ.createPlain(database);
                TableSchemaM.createPlain(database);
                TableSchemaA.createPlain(database);
                TableSchemaO.createPlain(database);
                TableSchemaN.createPlain(database);
                TableSchemaK.createPlain(database);
                TableSchemaC.createPlain(database);
                TableSchemaI.createPlain(database);
                TableSchemaH.createPlain(database);
            }

            @Override
            public void onUpgrade(android.database.sqlite.SQLiteDatabase database, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
    }

    public void onCreate(SQLiteDatabase database) {
        createTables(database);
    }

    // each step falls through so that every later upgrade runs too
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // An old version outside 1 to 8 matches no case, so nothing is upgraded.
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
