/*
 * Builds the SQLite schema and data-access layer for the word-memory database on top of Room.
 * createOpenHelper wraps a RoomOpenHelper whose delegate creates, drops and validates eight tables
 * at schema version 3, then passes that callback to the builder's open-helper factory. When the
 * database opens, the delegate stores the handle and starts the invalidation tracker, which
 * watches the same eight tables named in createInvalidationTracker. Each DAO accessor builds its
 * implementation on first use and returns that same object afterwards. clearAllTables empties
 * every table in one transaction, and getRequiredTypeConverters tells Room which converter classes
 * each DAO needs.
 */
package com.bravano.vvportal.wordmemory.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

import app.study.BlockDao;
import app.study.BlockDaoImpl;
import app.study.EmptyUserDao;
import app.study.EmptyWordBookDao;
import app.study.PreferenceDao;
import app.study.PreferenceDaoImpl;
import app.study.ReviewDao;
import app.study.ReviewDaoImpl;
import app.study.SearchHistoryDao;
import app.study.SearchHistoryDaoImpl;
import app.study.UserDao;
import app.study.UserDataDao;
import app.study.VersionDao;
import app.study.VersionDaoImpl;
import app.study.WordBookDao;
import app.study.WordStatusDao;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Three places describe the same eight tables: the CREATE statements, the expected TableInfo in
 * onValidateSchema and the table list in createInvalidationTracker. A table or column changed in
 * one place but not the others makes validation fail after a migration, or leaves observers unable
 * to watch that table.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class WordsDatabase_Impl extends WordsDatabase {
  // Cached DAO instances, each null until its accessor first runs; volatile so a thread that reads
  // without taking the lock still sees a fully constructed object.
  private volatile VersionDao versionDao;

  private volatile BlockDao blockDao;

  private volatile ReviewDao reviewDao;

  // Holds the WordStatusDao that userDataDao() creates for the UserDataDao interface.
  private volatile UserDataDao userDataDao;

  private volatile SearchHistoryDao searchHistoryDao;

  private volatile PreferenceDao preferenceDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // 3 is the schema version; RoomOpenHelper compares it with the version stored in the file to
    // decide whether to create the tables, run migrations or rebuild destructively.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // IF NOT EXISTS lets these statements run against a file that already holds some of the
        // tables; t_ver's user_id is its AUTOINCREMENT key, so SQLite does not reuse an id even
        // after its row is deleted.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `t_ver` (`ver` INTEGER NOT NULL, `last_ver` INTEGER NOT NULL, `media_ver` INTEGER NOT NULL, `user_data_ver` INTEGER NOT NULL, `user_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `apitime` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `t_blocks` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `user_id` INTEGER NOT NULL, `block_id` INTEGER NOT NULL, `block_name` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `t_stage` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `stage_id` INTEGER NOT NULL, `s_order` INTEGER NOT NULL, `stage_content` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `t_cycle` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `cycle_id` INTEGER NOT NULL, `c_order` INTEGER NOT NULL, `cycle_content` TEXT)");
        // The composite key (user_id, wid) allows at most one review row per word per user; the
        // same pair cannot be stored twice.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `t_review` (`user_id` INTEGER NOT NULL, `wid` TEXT NOT NULL, `cycle_id` INTEGER NOT NULL, `eb_level` INTEGER NOT NULL, `next_level_day` INTEGER NOT NULL, `last_review_day` INTEGER NOT NULL, PRIMARY KEY(`user_id`, `wid`))");
        // Only user_id and word_id form the key, so a word has one status row per user; block_id
        // and stage_id are ordinary columns and do not split it further.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `t_status` (`user_id` INTEGER NOT NULL, `block_id` INTEGER NOT NULL, `word_id` TEXT NOT NULL, `stage_id` INTEGER NOT NULL, `learn_flag` INTEGER NOT NULL, `last_learn_day` INTEGER NOT NULL, `familiar_flag` INTEGER NOT NULL, `review_flag` INTEGER NOT NULL, `new_count` INTEGER NOT NULL, PRIMARY KEY(`user_id`, `word_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `t_words` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `wid` TEXT, `word` TEXT, `word_json` TEXT, `isInit` INTEGER NOT NULL, `learnFlag` INTEGER NOT NULL)");
        // Here the key order is wid first, then user_id, the reverse of t_review; onValidateSchema
        // checks this order.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `t_searchHistory` (`wid` TEXT NOT NULL, `user_id` INTEGER NOT NULL, `word_json` TEXT, `word` TEXT, `time` INTEGER NOT NULL, PRIMARY KEY(`wid`, `user_id`))");
        // The hash written into row 42 must equal one of the two hashes passed to RoomOpenHelper
        // below; on later opens Room reads this row back and refuses a file whose stored value
        // matches neither.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '8ea352b05c71a82e6b374e3e57399366')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `t_ver`");
        _db.execSQL("DROP TABLE IF EXISTS `t_blocks`");
        _db.execSQL("DROP TABLE IF EXISTS `t_stage`");
        _db.execSQL("DROP TABLE IF EXISTS `t_cycle`");
        _db.execSQL("DROP TABLE IF EXISTS `t_review`");
        _db.execSQL("DROP TABLE IF EXISTS `t_status`");
        _db.execSQL("DROP TABLE IF EXISTS `t_words`");
        _db.execSQL("DROP TABLE IF EXISTS `t_searchHistory`");
        // mCallbacks stays null when no callback was registered on the builder, so every callback
        // loop checks it first.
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
        // The handle is stored and the tracker started before callbacks run, so a callback's
        // queries can go through this database object and its table changes are tracked.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
        // Clears any Room FTS content-sync triggers after migrations; none of the eight tables is
        // an FTS table, so none is recreated.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsT_ver = new HashMap<String, TableInfo.Column>(6);
        // Column arguments are name, type affinity, notNull, primary-key position (0 for none,
        // 1-based otherwise) and default value, here always null.
        _columnsT_ver.put("ver", new TableInfo.Column("ver", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsT_ver.put("last_ver", new TableInfo.Column("last_ver", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsT_ver.put("media_ver", new TableInfo.Column("media_ver", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsT_ver.put("user_data_ver", new TableInfo.Column("user_data_ver", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // user_id is the only key column of t_ver, so its position is 1 and every other column has
        // 0.
        _columnsT_ver.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsT_ver.put("apitime", new TableInfo.Column("apitime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysT_ver = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesT_ver = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoT_ver = new TableInfo("t_ver", _columnsT_ver, _foreignKeysT_ver, _indicesT_ver);
        // TableInfo.read inspects the live table; a missing table comes back with no columns and
        // therefore fails the comparison.
        final TableInfo _existingT_ver = TableInfo.read(_db, "t_ver");
        if (! _infoT_ver.equals(_existingT_ver)) {
          // The message names this table's entity class, then the expected and found layouts, so a
          // failure shows both sides.
          return new RoomOpenHelper.ValidationResult(false, "t_ver(com.bravano.vvportal.wordmemory.database.DatabaseVersionTable).\n"
                  + " Expected:\n" + _infoT_ver + "\n"
                  + " Found:\n" + _existingT_ver);
        }
        final HashMap<String, TableInfo.Column> _columnsT_blocks = new HashMap<String, TableInfo.Column>(4);
        _columnsT_blocks.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsT_blocks.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsT_blocks.put("block_id", new TableInfo.Column("block_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // block_name is TEXT without NOT NULL, so its notNull flag is false; the CREATE statement
        // and this flag must agree.
        _columnsT_blocks.put("block_name", new TableInfo.Column("block_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysT_blocks = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesT_blocks = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoT_blocks = new TableInfo("t_blocks", _columnsT_blocks, _foreignKeysT_blocks, _indicesT_blocks);
        final TableInfo _existingT_blocks = TableInfo.read(_db, "t_blocks");
        if (! _infoT_blocks.equals(_existingT_blocks)) {
          return new RoomOpenHelper.ValidationResult(false, "t_blocks(com.bravano.vvportal.wordmemory.database.LearnGroupMangementTable).\n"
                  + " Expected:\n" + _infoT_blocks + "\n"
                  + " Found:\n" + _existingT_blocks);
        }
        final HashMap<String, TableInfo.Column> _columnsT_stage = new HashMap<String, TableInfo.Column>(4);
        _columnsT_stage.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsT_stage.put("stage_id", new TableInfo.Column("stage_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsT_stage.put("s_order", new TableInfo.Column("s_order", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsT_stage.put("stage_content", new TableInfo.Column("stage_content", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysT_stage = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesT_stage = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoT_stage = new TableInfo("t_stage", _columnsT_stage, _foreignKeysT_stage, _indicesT_stage);
        final TableInfo _existingT_stage = TableInfo.read(_db, "t_stage");
        if (! _infoT_stage.equals(_existingT_stage)) {
          return new RoomOpenHelper.ValidationResult(false, "t_stage(com.bravano.vvportal.wordmemory.database.LearnPhaseManagementTable).\n"
                  + " Expected:\n" + _infoT_stage + "\n"
                  + " Found:\n" + _existingT_stage);
        }
        final HashMap<String, TableInfo.Column> _columnsT_cycle = new HashMap<String, TableInfo.Column>(4);
        _columnsT_cycle.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsT_cycle.put("cycle_id", new TableInfo.Column("cycle_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsT_cycle.put("c_order", new TableInfo.Column("c_order", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsT_cycle.put("cycle_content", new TableInfo.Column("cycle_content", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysT_cycle = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesT_cycle = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoT_cycle = new TableInfo("t_cycle", _columnsT_cycle, _foreignKeysT_cycle, _indicesT_cycle);
        final TableInfo _existingT_cycle = TableInfo.read(_db, "t_cycle");
        if (! _infoT_cycle.equals(_existingT_cycle)) {
          return new RoomOpenHelper.ValidationResult(false, "t_cycle(com.bravano.vvportal.wordmemory.database.ReviewPhaseMangementTable).\n"
                  + " Expected:\n" + _infoT_cycle + "\n"
                  + " Found:\n" + _existingT_cycle);
        }
        final HashMap<String, TableInfo.Column> _columnsT_review = new HashMap<String, TableInfo.Column>(6);
        // Positions 1 and 2 encode the key order (user_id, wid); a table declared with PRIMARY
        // KEY(wid, user_id) would fail this check even with the same columns.
        _columnsT_review.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsT_review.put("wid", new TableInfo.Column("wid", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsT_review.put("cycle_id", new TableInfo.Column("cycle_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsT_review.put("eb_level", new TableInfo.Column("eb_level", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsT_review.put("next_level_day", new TableInfo.Column("next_level_day", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsT_review.put("last_review_day", new TableInfo.Column("last_review_day", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysT_review = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesT_review = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoT_review = new TableInfo("t_review", _columnsT_review, _foreignKeysT_review, _indicesT_review);
        final TableInfo _existingT_review = TableInfo.read(_db, "t_review");
        if (! _infoT_review.equals(_existingT_review)) {
          return new RoomOpenHelper.ValidationResult(false, "t_review(com.bravano.vvportal.wordmemory.database.ReviewRecordTable).\n"
                  + " Expected:\n" + _infoT_review + "\n"
                  + " Found:\n" + _existingT_review);
        }
        final HashMap<String, TableInfo.Column> _columnsT_status = new HashMap<String, TableInfo.Column>(9);
        _columnsT_status.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsT_status.put("block_id", new TableInfo.Column("block_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsT_status.put("word_id", new TableInfo.Column("word_id", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsT_status.put("stage_id", new TableInfo.Column("stage_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsT_status.put("learn_flag", new TableInfo.Column("learn_flag", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsT_status.put("last_learn_day", new TableInfo.Column("last_learn_day", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsT_status.put("familiar_flag", new TableInfo.Column("familiar_flag", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsT_status.put("review_flag", new TableInfo.Column("review_flag", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsT_status.put("new_count", new TableInfo.Column("new_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysT_status = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesT_status = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoT_status = new TableInfo("t_status", _columnsT_status, _foreignKeysT_status, _indicesT_status);
        final TableInfo _existingT_status = TableInfo.read(_db, "t_status");
        if (! _infoT_status.equals(_existingT_status)) {
          return new RoomOpenHelper.ValidationResult(false, "t_status(com.bravano.vvportal.wordmemory.database.VocabularyStatusTable).\n"
                  + " Expected:\n" + _infoT_status + "\n"
                  + " Found:\n" + _existingT_status);
        }
        final HashMap<String, TableInfo.Column> _columnsT_words = new HashMap<String, TableInfo.Column>(6);
        _columnsT_words.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // Unlike in t_review and t_searchHistory, wid here is nullable and not a key, so it may be
        // NULL or repeat across rows.
        _columnsT_words.put("wid", new TableInfo.Column("wid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsT_words.put("word", new TableInfo.Column("word", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsT_words.put("word_json", new TableInfo.Column("word_json", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsT_words.put("isInit", new TableInfo.Column("isInit", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsT_words.put("learnFlag", new TableInfo.Column("learnFlag", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysT_words = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesT_words = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoT_words = new TableInfo("t_words", _columnsT_words, _foreignKeysT_words, _indicesT_words);
        final TableInfo _existingT_words = TableInfo.read(_db, "t_words");
        if (! _infoT_words.equals(_existingT_words)) {
          return new RoomOpenHelper.ValidationResult(false, "t_words(com.bravano.vvportal.wordmemory.database.WordsDateTable).\n"
                  + " Expected:\n" + _infoT_words + "\n"
                  + " Found:\n" + _existingT_words);
        }
        final HashMap<String, TableInfo.Column> _columnsT_searchHistory = new HashMap<String, TableInfo.Column>(5);
        // Positions follow this table's own key order, wid at 1 and user_id at 2, matching its
        // CREATE statement.
        _columnsT_searchHistory.put("wid", new TableInfo.Column("wid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsT_searchHistory.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsT_searchHistory.put("word_json", new TableInfo.Column("word_json", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsT_searchHistory.put("word", new TableInfo.Column("word", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsT_searchHistory.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysT_searchHistory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesT_searchHistory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoT_searchHistory = new TableInfo("t_searchHistory", _columnsT_searchHistory, _foreignKeysT_searchHistory, _indicesT_searchHistory);
        final TableInfo _existingT_searchHistory = TableInfo.read(_db, "t_searchHistory");
        if (! _infoT_searchHistory.equals(_existingT_searchHistory)) {
          return new RoomOpenHelper.ValidationResult(false, "t_searchHistory(com.bravano.vvportal.wordmemory.database.WordsSearchHistoryTable).\n"
                  + " Expected:\n" + _infoT_searchHistory + "\n"
                  + " Found:\n" + _existingT_searchHistory);
        }
        // Reached only when all eight tables match their expected layouts.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "8ea352b05c71a82e6b374e3e57399366", "0ef9ecc3fb43d3dd4211ab82b7ec580d");
    // configuration.name is the file name from the builder; it is null for an in-memory database,
    // and then no file is kept.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The builder's factory chooses the SQLite implementation; the helper opens the database on
    // first access and runs _openCallback at that point.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because there are no FTS shadow tables and no views to map onto base
    // tables.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Observers can watch only these eight names; an observer registered on a table missing from
    // this list is rejected by the tracker.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "t_ver","t_blocks","t_stage","t_cycle","t_review","t_status","t_words","t_searchHistory");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless main-thread queries were allowed on the
    // builder.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The eight DELETEs share one transaction, so any failure before setTransactionSuccessful
      // rolls all of them back and no table is left half-cleared.
      super.beginTransaction();
      // DELETE without WHERE keeps the tables and leaves sqlite_sequence untouched, so an
      // AUTOINCREMENT key such as t_ver.user_id continues from its old maximum.
      _db.execSQL("DELETE FROM `t_ver`");
      _db.execSQL("DELETE FROM `t_blocks`");
      _db.execSQL("DELETE FROM `t_stage`");
      _db.execSQL("DELETE FROM `t_cycle`");
      _db.execSQL("DELETE FROM `t_review`");
      _db.execSQL("DELETE FROM `t_status`");
      _db.execSQL("DELETE FROM `t_words`");
      _db.execSQL("DELETE FROM `t_searchHistory`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction runs even after an exception, so the transaction opened above never stays
      // open.
      super.endTransaction();
      // The checkpoint copies WAL pages into the main file so the VACUUM that follows can shrink
      // it; the cursor is closed at once because only the side effect is needed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM fails inside a transaction, so it is skipped when the caller already had a
      // transaction open around this call.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Keys are DAO interfaces; when the database initializes, Room checks that each listed
    // converter class was supplied on the builder.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(VersionDao.class, VersionDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(BlockDao.class, BlockDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(WordBookDao.class, EmptyWordBookDao.getRequiredConverters());
    _typeConvertersMap.put(UserDao.class, EmptyUserDao.getRequiredConverters());
    _typeConvertersMap.put(ReviewDao.class, ReviewDaoImpl.getRequiredConverters());
    // UserDataDao is backed by WordStatusDao in userDataDao(), so its converter list is taken from
    // WordStatusDao.
    _typeConvertersMap.put(UserDataDao.class, WordStatusDao.emptyClassList());
    _typeConvertersMap.put(PreferenceDao.class, PreferenceDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(SearchHistoryDao.class, SearchHistoryDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // Empty because no auto-migrations are declared, so Room needs no spec instances from the
    // builder.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // With no auto-migrations, moving between schema versions relies on migrations added on the
    // builder or on destructive fallback through dropAllTables.
    return Arrays.asList();
  }

  @Override
  public VersionDao versionDao() {
    if (versionDao != null) {
      return versionDao;
    } else {
      // Every accessor locks on the database object, so creation of the six DAOs is serialized,
      // together with any other code synchronized on this instance.
      synchronized(this) {
        if(versionDao == null) {
          versionDao = new VersionDaoImpl(this);
        }
        return versionDao;
      }
    }
  }

  @Override
  public BlockDao blockDao() {
    if (blockDao != null) {
      return blockDao;
    } else {
      synchronized(this) {
        if(blockDao == null) {
          blockDao = new BlockDaoImpl(this);
        }
        return blockDao;
      }
    }
  }

  @Override
  public ReviewDao reviewDao() {
    if (reviewDao != null) {
      return reviewDao;
    } else {
      synchronized(this) {
        if(reviewDao == null) {
          reviewDao = new ReviewDaoImpl(this);
        }
        return reviewDao;
      }
    }
  }

  @Override
  public UserDataDao userDataDao() {
    if (userDataDao != null) {
      return userDataDao;
    } else {
      synchronized(this) {
        if(userDataDao == null) {
          userDataDao = new WordStatusDao(this);
        }
        return userDataDao;
      }
    }
  }

  @Override
  public SearchHistoryDao searchHistoryDao() {
    if (searchHistoryDao != null) {
      return searchHistoryDao;
    } else {
      synchronized(this) {
        if(searchHistoryDao == null) {
          searchHistoryDao = new SearchHistoryDaoImpl(this);
        }
        return searchHistoryDao;
      }
    }
  }

  @Override
  public PreferenceDao preferenceDao() {
    if (preferenceDao != null) {
      return preferenceDao;
    } else {
      synchronized(this) {
        if(preferenceDao == null) {
          preferenceDao = new PreferenceDaoImpl(this);
        }
        return preferenceDao;
      }
    }
  }
}
