/*
 * Room's concrete implementation of DatabaseDictLocal: it supplies the three DAOs lazily,
 * registers the three tables with the InvalidationTracker, and builds the open helper whose
 * callback manages a version-1 schema. When the file is first created, createAllTables makes the
 * tables, the unique index and the identity-hash row. On every open, onOpen stores the handle and
 * starts invalidation tracking, and onValidateSchema compares each live table with its expected
 * columns and indices, stopping at the first mismatch. clearAllTables empties all three tables
 * inside one transaction, then checkpoints and vacuums the file.
 */
package com.bravano.vvportal.dict.main.data;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import dao.DictFavDao;
import dao.DictFavDaoImpl;
import dao.HotWordDao;
import dao.HotWordDaoImpl;
import dao.SearchHistoryDao;
import dao.SearchHistoryDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DatabaseDictLocal_Impl extends DatabaseDictLocal {
  // Each DAO field is volatile and filled at most once, so unlocked reads see a fully constructed
  // DAO.
  private volatile HotWordDao _hotWordDao;

  private volatile SearchHistoryDao _searchHistoryDao;

  private volatile DictFavDao _dictFavDao;

  @Override
  public HotWordDao getHotWordDao() {
    // The fast path returns without locking; the second null check under the lock on this keeps
    // two racing threads from creating two DAO instances.
    if (_hotWordDao != null) {
      return _hotWordDao;
    } else {
      synchronized(this) {
        if(_hotWordDao == null) {
          _hotWordDao = new HotWordDaoImpl(this);
        }
        return _hotWordDao;
      }
    }
  }

  @Override
  public SearchHistoryDao getSearchHistoryDao() {
    if (_searchHistoryDao != null) {
      return _searchHistoryDao;
    } else {
      synchronized(this) {
        if(_searchHistoryDao == null) {
          _searchHistoryDao = new SearchHistoryDaoImpl(this);
        }
        return _searchHistoryDao;
      }
    }
  }

  @Override
  public DictFavDao getDictFavDao() {
    if (_dictFavDao != null) {
      return _dictFavDao;
    } else {
      synchronized(this) {
        if(_dictFavDao == null) {
          _dictFavDao = new DictFavDaoImpl(this);
        }
        return _dictFavDao;
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // These names must match the CREATE TABLE names so queries observing a table are notified when
    // it is written; there are no shadow tables or views.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "hotWord","searchHistory","DictFavBean");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(1) fixes the schema version at 1, and the two hash strings passed after the
    // delegate are checked against the identity hash stored in the file when it opens.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `hotWord` (`item_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `display_word` TEXT, `word_id` TEXT)");
        // searchHistory's id is a plain INTEGER primary key without AUTOINCREMENT, so its value
        // comes from the entity being written.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `searchHistory` (`id` INTEGER NOT NULL, `item_id` TEXT, `item_type` INTEGER NOT NULL, `word_id` TEXT, `pos_id` TEXT, `display_word` TEXT, `translation` TEXT, `content` TEXT, `infg_display_word` TEXT, `time` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DictFavBean` (`XId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `modeName` TEXT, `paramEId` TEXT, `paramType` TEXT, `paramHwArr` TEXT, `paramNameArr` TEXT, `paramXmlPath` TEXT, `paramTxt1` TEXT, `paramTxt2` TEXT, `paramTxt3` TEXT, `prmCollectionId` TEXT, `prmCollectionXmlTree` TEXT, `favTime` INTEGER NOT NULL)");
        // The unique index stops two favourite rows from sharing a non-null paramEId; SQLite still
        // allows several rows whose paramEId is NULL.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_DictFavBean_paramEId` ON `DictFavBean` (`paramEId`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the identity hash in the fixed row 42; a later open compares it with the expected
        // hash to detect schema changes.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '798f369b70ecc87eda2afb630d49f8c8')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Callbacks are notified of destructive migration only after all three tables are dropped.
        _db.execSQL("DROP TABLE IF EXISTS `hotWord`");
        _db.execSQL("DROP TABLE IF EXISTS `searchHistory`");
        _db.execSQL("DROP TABLE IF EXISTS `DictFavBean`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set before invalidation tracking starts and before callbacks run, so both
        // see an open handle.
        DatabaseDictLocal_Impl.this.mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // FTS sync triggers are dropped before any migration step runs.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsHotWord = new HashMap<String, TableInfo.Column>(3);
        // The Column arguments are name, SQL type, not-null, primary-key position (1 for the first
        // key column, 0 for none), default value and created-from flag.
        _columnsHotWord.put("item_id", new TableInfo.Column("item_id", "INTEGER", true, 1, null, 1));
        _columnsHotWord.put("display_word", new TableInfo.Column("display_word", "TEXT", false, 0, null, 1));
        _columnsHotWord.put("word_id", new TableInfo.Column("word_id", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHotWord = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHotWord = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoHotWord = new TableInfo("hotWord", _columnsHotWord, _foreignKeysHotWord, _indicesHotWord);
        final TableInfo _existingHotWord = TableInfo.read(_db, "hotWord");
        // On a mismatch, a failed result carries the expected and found definitions, and
        // RoomOpenHelper throws with that message, so the tables after this one are not checked.
        if (! _infoHotWord.equals(_existingHotWord)) {
          return new RoomOpenHelper.ValidationResult(false, "hotWord(com.bravano.vvportal.dict.main.data.table.HotWordTable).\n"
                  + " Expected:\n" + _infoHotWord + "\n"
                  + " Found:\n" + _existingHotWord);
        }
        final HashMap<String, TableInfo.Column> _columnsSearchHistory = new HashMap<String, TableInfo.Column>(10);
        _columnsSearchHistory.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsSearchHistory.put("item_id", new TableInfo.Column("item_id", "TEXT", false, 0, null, 1));
        _columnsSearchHistory.put("item_type", new TableInfo.Column("item_type", "INTEGER", true, 0, null, 1));
        _columnsSearchHistory.put("word_id", new TableInfo.Column("word_id", "TEXT", false, 0, null, 1));
        _columnsSearchHistory.put("pos_id", new TableInfo.Column("pos_id", "TEXT", false, 0, null, 1));
        _columnsSearchHistory.put("display_word", new TableInfo.Column("display_word", "TEXT", false, 0, null, 1));
        _columnsSearchHistory.put("translation", new TableInfo.Column("translation", "TEXT", false, 0, null, 1));
        _columnsSearchHistory.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, 1));
        _columnsSearchHistory.put("infg_display_word", new TableInfo.Column("infg_display_word", "TEXT", false, 0, null, 1));
        _columnsSearchHistory.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSearchHistory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSearchHistory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSearchHistory = new TableInfo("searchHistory", _columnsSearchHistory, _foreignKeysSearchHistory, _indicesSearchHistory);
        final TableInfo _existingSearchHistory = TableInfo.read(_db, "searchHistory");
        if (! _infoSearchHistory.equals(_existingSearchHistory)) {
          return new RoomOpenHelper.ValidationResult(false, "searchHistory(com.bravano.vvportal.dict.main.data.table.SearchHistoryTable).\n"
                  + " Expected:\n" + _infoSearchHistory + "\n"
                  + " Found:\n" + _existingSearchHistory);
        }
        final HashMap<String, TableInfo.Column> _columnsDictFavBean = new HashMap<String, TableInfo.Column>(13);
        _columnsDictFavBean.put("XId", new TableInfo.Column("XId", "INTEGER", true, 1, null, 1));
        _columnsDictFavBean.put("modeName", new TableInfo.Column("modeName", "TEXT", false, 0, null, 1));
        _columnsDictFavBean.put("paramEId", new TableInfo.Column("paramEId", "TEXT", false, 0, null, 1));
        _columnsDictFavBean.put("paramType", new TableInfo.Column("paramType", "TEXT", false, 0, null, 1));
        _columnsDictFavBean.put("paramHwArr", new TableInfo.Column("paramHwArr", "TEXT", false, 0, null, 1));
        _columnsDictFavBean.put("paramNameArr", new TableInfo.Column("paramNameArr", "TEXT", false, 0, null, 1));
        _columnsDictFavBean.put("paramXmlPath", new TableInfo.Column("paramXmlPath", "TEXT", false, 0, null, 1));
        _columnsDictFavBean.put("paramTxt1", new TableInfo.Column("paramTxt1", "TEXT", false, 0, null, 1));
        _columnsDictFavBean.put("paramTxt2", new TableInfo.Column("paramTxt2", "TEXT", false, 0, null, 1));
        _columnsDictFavBean.put("paramTxt3", new TableInfo.Column("paramTxt3", "TEXT", false, 0, null, 1));
        _columnsDictFavBean.put("prmCollectionId", new TableInfo.Column("prmCollectionId", "TEXT", false, 0, null, 1));
        _columnsDictFavBean.put("prmCollectionXmlTree", new TableInfo.Column("prmCollectionXmlTree", "TEXT", false, 0, null, 1));
        _columnsDictFavBean.put("favTime", new TableInfo.Column("favTime", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDictFavBean = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDictFavBean = new HashSet<TableInfo.Index>(1);
        // Must match the CREATE UNIQUE INDEX statement: same name, unique, paramEId only,
        // ascending.
        _indicesDictFavBean.add(new TableInfo.Index("index_DictFavBean_paramEId", true, Arrays.asList("paramEId"), Arrays.asList("ASC")));
        final TableInfo _infoDictFavBean = new TableInfo("DictFavBean", _columnsDictFavBean, _foreignKeysDictFavBean, _indicesDictFavBean);
        final TableInfo _existingDictFavBean = TableInfo.read(_db, "DictFavBean");
        if (! _infoDictFavBean.equals(_existingDictFavBean)) {
          return new RoomOpenHelper.ValidationResult(false, "DictFavBean(com.bravano.vvportal.dict.main.data.bean.DictFavBean).\n"
                  + " Expected:\n" + _infoDictFavBean + "\n"
                  + " Found:\n" + _existingDictFavBean);
        }
        // Reached only when all three tables match their expected definitions.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "798f369b70ecc87eda2afb630d49f8c8", "5985d1163558ef128e9539af30cbda18");
    // The helper uses the configured database name and this callback, and is created by whatever
    // factory the configuration carries.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // No automatic migrations exist, so moving past version 1 needs explicit Migration objects or
    // a destructive fallback.
    return Arrays.asList();
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, since clearing and vacuuming block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All three deletions share one transaction, so either every table is emptied or none is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `hotWord`");
      _db.execSQL("DELETE FROM `searchHistory`");
      _db.execSQL("DELETE FROM `DictFavBean`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint and VACUUM run after the transaction ends; VACUUM is skipped while an outer
      // transaction is open because SQLite cannot vacuum inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Lists the type converters each DAO needs, so the database can check them against the
    // converters it was given.
    _typeConvertersMap.put(SearchHistoryDao.class, SearchHistoryDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(DictFavDao.class, DictFavDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(HotWordDao.class, HotWordDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }
}
