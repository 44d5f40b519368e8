/*
 * Implements PPTDatabase on Room: it declares the tables PPTPaint and PPTPageDrawing at schema
 * version 1, checks on open that an existing file matches them, and hands out one lazily created
 * DAO of each kind bound to this database. createOpenHelper wires a RoomOpenHelper delegate whose
 * hooks create, drop and validate the tables. The same delegate forwards open, create and
 * destructive-migration events to registered callbacks. The invalidation tracker watches both
 * tables so observers of either hear about writes, and clearAllTables empties both in one
 * transaction.
 */
package com.bravano.vvportal.course.datasource.local;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import dao.PageDrawingDao;
import dao.PageDrawingDao_Impl;
import dao.PptDrawingDao;
import dao.PptDrawingDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PPTDatabase_Impl extends PPTDatabase {
  // Each DAO field starts null and is set once under the lock on this; volatile lets the unlocked
  // fast path read it without locking.
  private volatile PageDrawingDao pageDrawingDao;

  private volatile PptDrawingDao paintDao;

  // Double-checked creation: the second null test inside the lock stops two threads that both saw
  // null from building two DAOs.
  @Override
  public PptDrawingDao getPaintDao() {
    if (paintDao != null) {
      return paintDao;
    } else {
      synchronized(this) {
        if(paintDao == null) {
          paintDao = new PptDrawingDao_Impl(this);
        }
        return paintDao;
      }
    }
  }

  @Override
  public PageDrawingDao getPageDrawingDao() {
    if (pageDrawingDao != null) {
      return pageDrawingDao;
    } else {
      synchronized(this) {
        if(pageDrawingDao == null) {
          pageDrawingDao = new PageDrawingDao_Impl(this);
        }
        return pageDrawingDao;
      }
    }
  }

  // There are no shadow tables or views, so both maps are empty and only the two named tables are
  // tracked.
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "PPTPaint","PPTPageDrawing");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 1 passed to the delegate is the schema version. The first string after the delegate is
    // the identity hash that createAllTables also writes into room_master_table, which Room
    // compares on open to decide whether the file matches this schema.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `PPTPaint` (`_id` INTEGER NOT NULL, `size` INTEGER NOT NULL, `color` INTEGER NOT NULL, `mode` INTEGER NOT NULL, `canUndo` INTEGER NOT NULL, `canRedo` INTEGER NOT NULL, PRIMARY KEY(`_id`))");
        // The composite key allows one row per book, lesson and position; drawingItemJson is the
        // only nullable column.
        db.execSQL("CREATE TABLE IF NOT EXISTS `PPTPageDrawing` (`bookId` INTEGER NOT NULL, `lessonId` INTEGER NOT NULL, `position` INTEGER NOT NULL, `drawingItemJson` TEXT, PRIMARY KEY(`bookId`, `lessonId`, `position`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '367a3e19f881bf00443e6b4e0a8de430')");
      }

      // Runs when the file cannot be migrated; after dropping both tables it tells each registered
      // callback that a destructive migration happened.
      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `PPTPaint`");
        db.execSQL("DROP TABLE IF EXISTS `PPTPageDrawing`");
        if (PPTDatabase_Impl.this.mCallbacks != null) {
          int _size = PPTDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            PPTDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase db) {
        if (PPTDatabase_Impl.this.mCallbacks != null) {
          int _size = PPTDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            PPTDatabase_Impl.this.mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      // mDatabase is set and the invalidation tracker initialised before any callback runs, so a
      // callback that queries or observes the database finds it ready.
      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        PPTDatabase_Impl.this.mDatabase = db;
        PPTDatabase_Impl.this.internalInitInvalidationTracker(db);
        if (PPTDatabase_Impl.this.mCallbacks != null) {
          int _size = PPTDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            PPTDatabase_Impl.this.mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase db) {
      }

      // Removes full-text-search sync triggers ahead of any migration.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      // Builds the expected columns, keys and indices for each table and compares them with what
      // TableInfo.read finds in the file. The first mismatch returns a failed result whose message
      // shows both descriptions, and only a full match of both tables returns success.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        final HashMap<String, TableInfo.Column> _columnsPPTPaint = new HashMap<String, TableInfo.Column>(6);
        // The fourth Column argument is the position in the primary key, with 0 meaning the column
        // is not part of it: _id is the sole key column here, while PPTPageDrawing below numbers
        // bookId 1, lessonId 2 and position 3.
        _columnsPPTPaint.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPPTPaint.put("size", new TableInfo.Column("size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPPTPaint.put("color", new TableInfo.Column("color", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPPTPaint.put("mode", new TableInfo.Column("mode", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPPTPaint.put("canUndo", new TableInfo.Column("canUndo", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPPTPaint.put("canRedo", new TableInfo.Column("canRedo", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPPTPaint = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPPTPaint = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPPTPaint = new TableInfo("PPTPaint", _columnsPPTPaint, _foreignKeysPPTPaint, _indicesPPTPaint);
        final TableInfo _existingPPTPaint = TableInfo.read(db, "PPTPaint");
        if (! _infoPPTPaint.equals(_existingPPTPaint)) {
          return new RoomOpenHelper.ValidationResult(false, "PPTPaint(com.bravano.vvportal.course.datasource.local.PPTPaint).\n"
                  + " Expected:\n" + _infoPPTPaint + "\n"
                  + " Found:\n" + _existingPPTPaint);
        }
        final HashMap<String, TableInfo.Column> _columnsPPTPageDrawing = new HashMap<String, TableInfo.Column>(4);
        _columnsPPTPageDrawing.put("bookId", new TableInfo.Column("bookId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPPTPageDrawing.put("lessonId", new TableInfo.Column("lessonId", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPPTPageDrawing.put("position", new TableInfo.Column("position", "INTEGER", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPPTPageDrawing.put("drawingItemJson", new TableInfo.Column("drawingItemJson", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPPTPageDrawing = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPPTPageDrawing = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPPTPageDrawing = new TableInfo("PPTPageDrawing", _columnsPPTPageDrawing, _foreignKeysPPTPageDrawing, _indicesPPTPageDrawing);
        final TableInfo _existingPPTPageDrawing = TableInfo.read(db, "PPTPageDrawing");
        if (! _infoPPTPageDrawing.equals(_existingPPTPageDrawing)) {
          return new RoomOpenHelper.ValidationResult(false, "PPTPageDrawing(com.bravano.vvportal.course.datasource.local.PPTPageDrawing).\n"
                  + " Expected:\n" + _infoPPTPageDrawing + "\n"
                  + " Found:\n" + _existingPPTPageDrawing);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "367a3e19f881bf00443e6b4e0a8de430", "f6cf5d840bb44357e8a24ec57fde7c0e");
    // The helper takes the database name from the configuration and the callback above, and is
    // built by the factory that the configuration supplies.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // No auto-migrations are declared, so this list is empty and getRequiredAutoMigrationSpecs
  // returns an empty set.
  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return Arrays.asList();
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread, since the deletes and the VACUUM below block on disk.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `PPTPaint`");
      _db.execSQL("DELETE FROM `PPTPageDrawing`");
      super.setTransactionSuccessful();
    } finally {
      // The transaction ends even if a delete throws. The full WAL checkpoint then writes the
      // change into the main file, and VACUUM runs only when no outer transaction is still open,
      // because SQLite refuses VACUUM inside a transaction.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Maps each DAO interface to the converter classes its implementation needs, so Room can check
  // that they were supplied.
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(PageDrawingDao.class, PageDrawingDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PptDrawingDao.class, PptDrawingDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }
}
