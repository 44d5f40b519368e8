/*
 * Implements ADDatabase for Room: createOpenHelper builds the SQLite helper whose delegate
 * creates, drops and opens the three tables, and the DAO getters lazily build one DAO object per
 * database. The invalidation tracker watches the same three tables. Room calls createAllTables on
 * a new file, onOpen on every open and dropAllTables only on a destructive rebuild. clearAllTables
 * empties all three tables in one transaction.
 */
package com.bravano.vvportal.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.database.dao.AdItemDao;
import app.database.dao.AdItemDaoImpl;
import app.database.dao.AdRuleDao;
import app.database.dao.AdRuleDaoImpl;
import app.database.dao.RelBookAdDao;
import app.database.dao.RelBookAdDaoImpl;

/**
 * The Room implementation of ADDatabase, kept by hand in the generated form: schema version 1 with
 * the ad_item, rel_book_ad and ad_rule tables.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ADDatabase_Impl extends ADDatabase {
  // Each DAO field is written at most once, under the lock on this; volatile makes a DAO built on
  // one thread visible, fully constructed, to the unlocked read on another.
  private volatile AdItemDao adItemDao;

  private volatile RelBookAdDao relBookAdDao;

  private volatile AdRuleDao adRuleDao;

  @Override
  public AdItemDao getAdItemDao() {
    // The fast path skips the lock once the DAO exists; the check repeats inside the lock so two
    // first callers still share one instance.
    if (adItemDao != null) {
      return adItemDao;
    }
    synchronized (this) {
      if (adItemDao == null) {
        adItemDao = new AdItemDaoImpl(this);
      }
      return adItemDao;
    }
  }

  @Override
  public RelBookAdDao getRelBookAdDao() {
    if (relBookAdDao != null) {
      return relBookAdDao;
    }
    synchronized (this) {
      if (relBookAdDao == null) {
        relBookAdDao = new RelBookAdDaoImpl(this);
      }
      return relBookAdDao;
    }
  }

  @Override
  public AdRuleDao getAdRuleDao() {
    if (adRuleDao != null) {
      return adRuleDao;
    }
    synchronized (this) {
      if (adRuleDao == null) {
        adRuleDao = new AdRuleDaoImpl(this);
      }
      return adRuleDao;
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // These names are the only tables observers can watch; the empty maps mean there are no FTS
    // shadow tables and no views.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "ad_item", "rel_book_ad", "ad_rule");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 1; both hash arguments after the delegate are ad_data_v1 and must equal the
    // value createAllTables stores in row 42, or Room refuses to open an existing file.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `ad_item` (`id` INTEGER NOT NULL, `url` TEXT, `length` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // One link row per distinct (bookADId, bookId, bookCId) triple, so one ad can appear under
        // several books.
        db.execSQL("CREATE TABLE IF NOT EXISTS `rel_book_ad` (`bookADId` INTEGER NOT NULL, `bookId` INTEGER NOT NULL, `bookCId` INTEGER NOT NULL, PRIMARY KEY(`bookADId`, `bookId`, `bookCId`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `ad_rule` (`bookId` INTEGER NOT NULL, `bookC` INTEGER NOT NULL, `status` INTEGER NOT NULL, PRIMARY KEY(`bookId`, `bookC`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'ad_data_v1')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `ad_item`");
        db.execSQL("DROP TABLE IF EXISTS `rel_book_ad`");
        db.execSQL("DROP TABLE IF EXISTS `ad_rule`");
        // Registered callbacks hear of the destructive drop only after the tables are gone.
        if (ADDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0; _i < ADDatabase_Impl.this.mCallbacks.size(); _i++) {
            ADDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase db) {
        if (ADDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0; _i < ADDatabase_Impl.this.mCallbacks.size(); _i++) {
            ADDatabase_Impl.this.mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        // Stores the open handle for RoomDatabase and sets up change tracking before any user
        // callback runs, so callbacks see a database already prepared for tracking.
        ADDatabase_Impl.this.mDatabase = db;
        ADDatabase_Impl.this.internalInitInvalidationTracker(db);
        if (ADDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0; _i < ADDatabase_Impl.this.mCallbacks.size(); _i++) {
            ADDatabase_Impl.this.mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase db) {
        // Drops any triggers carrying Room's FTS content-sync prefix before a migration runs.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase db) {
      }
    }, "ad_data_v1", "ad_data_v1");
    // Only the file name and callback are passed on; the factory Room was configured with decides
    // which SQLite helper opens the file, and nothing opens until a database is first requested.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `ad_item`");
      _db.execSQL("DELETE FROM `rel_book_ad`");
      _db.execSQL("DELETE FROM `ad_rule`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Once the transaction ends, a full WAL checkpoint copies the deletions into the main file
      // and VACUUM shrinks it. SQLite cannot VACUUM inside a transaction, so the VACUUM is skipped
      // while a caller's own transaction is still open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // Schema version 1 has no automatic migrations, so none are returned and no specs are
    // required.
    return Arrays.asList();
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Room matches the converter classes each DAO lists here against those given to the builder
    // when the database is initialised.
    _typeConvertersMap.put(AdItemDao.class, AdItemDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(RelBookAdDao.class, RelBookAdDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(AdRuleDao.class, AdRuleDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }
}
