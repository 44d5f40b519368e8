/*
 * Implements the dictionary-content database on Room's runtime classes for five tables:
 * t_display_word, t_example, t_html_offset, t_query_index and t_translation. createOpenHelper
 * wraps a schema-version-1 RoomOpenHelper delegate in the open-helper factory from the
 * configuration. That delegate creates, drops and validates the five tables and fires the
 * builder's callbacks. On open it stores the database handle and starts the invalidation tracker
 * over the same five table names. getDictDao hands out a single DictTableImpl per database object,
 * and clearAllTables empties all five tables in one transaction before compacting the file.
 */
package com.bravano.vvportal.dict.content;

import androidx.room.DatabaseConfiguration;
import androidx.room.RoomOpenHelper;
import androidx.room.InvalidationTracker;

import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;

import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import dao.DictTable;
import dao.DictTableImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class DatabaseDictNewContent_Impl extends DatabaseDictNewContent {
    /**
     * Volatile so that the unlocked read at the top of getDictDao sees a fully constructed
     * DictTableImpl once another thread has stored it.
     */
    private volatile DictTable _dictTable;

    @Override
    public DictTable getDictDao() {
        // The first check skips locking once the DAO exists. The second check, under the lock on
        // this, ensures that two threads racing here still create only one DictTableImpl.
        if (_dictTable != null) {
            return _dictTable;
        } else {
            synchronized(this) {
                if(_dictTable == null) {
                    _dictTable = new DictTableImpl(this);
                }
                return _dictTable;
            }
        }
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Both maps are empty because the schema declares no FTS shadow tables and no views. The
        // tracker therefore watches only the five table names passed after them, which are the
        // same tables createAllTables makes.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "t_display_word","t_example","t_html_offset","t_query_index","t_translation");
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The 1 given to the delegate is the schema version. RoomOpenHelper compares it with the
        // version stored in the file to decide whether to create the tables, run migrations or
        // take the destructive path.
        final RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // IF NOT EXISTS lets these statements run against a file that already holds the
                // tables without failing. The column definitions here must agree with the
                // TableInfo expectations in onValidateSchema, or every later open fails
                // validation.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `t_display_word` (`display_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `display_word` TEXT, `infg_display_word` TEXT, `word_id` TEXT)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `t_example` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `index_word` TEXT, `translation` TEXT, `word_id` TEXT, `pos_id` TEXT, `item_id` TEXT)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `t_html_offset` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `word_id` TEXT, `data_offset` INTEGER NOT NULL, `data_size` INTEGER NOT NULL, `file_name` TEXT)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `t_query_index` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `index_word` TEXT, `item_id` TEXT, `item_type` INTEGER NOT NULL, `priority` INTEGER NOT NULL, `display_id` INTEGER NOT NULL, `content` TEXT, `word_id` TEXT, `pos_id` TEXT, `translation_id` INTEGER NOT NULL, `posg` TEXT)");
                // t_query_index is the only table with an index, on index_word. onValidateSchema
                // expects exactly this index name and column, so changing either here alone breaks
                // validation.
                _db.execSQL("CREATE INDEX IF NOT EXISTS `index_t_query_index_index_word` ON `t_query_index` (`index_word`)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `t_translation` (`translation_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `translation` TEXT, `index_word` TEXT)");
                // Row id 42 stores the schema's identity hash. The same string is the first hash
                // argument passed to RoomOpenHelper below, which reads this row on open to confirm
                // that the file was built from this schema.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3b70d35e84e8ca4c0881d662f7c05c3c')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // No table declares a foreign key, so the drop order does not matter. The
                // callbacks are told about the destructive migration only after all five tables
                // are gone.
                _db.execSQL("DROP TABLE IF EXISTS `t_display_word`");
                _db.execSQL("DROP TABLE IF EXISTS `t_example`");
                _db.execSQL("DROP TABLE IF EXISTS `t_html_offset`");
                _db.execSQL("DROP TABLE IF EXISTS `t_query_index`");
                _db.execSQL("DROP TABLE IF EXISTS `t_translation`");
                // mCallbacks is null when no callback was added to the builder. Otherwise each
                // callback is called in the list's order.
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
                // The handle is stored on the RoomDatabase before the tracker is initialised and
                // before user callbacks run, so those callbacks can already work through this
                // database.
                mDatabase = _db;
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
                // Room's FTS content-sync triggers are dropped before any migration step runs.
                // onPostMigrate above does nothing afterwards.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Each table is checked the same way: build the expected TableInfo, read the
                // actual one from the file and compare them. The first mismatch returns a failure
                // that shows both descriptions, so later tables are not checked. Column arguments
                // are name, type, notNull, primary-key position, default and origin. For example,
                // display_id is (INTEGER, true, 1), meaning NOT NULL and first key column, while
                // display_word is (TEXT, false, 0), meaning nullable and outside the key.
                final HashMap<String, TableInfo.Column> _columnsTDisplayWord = new HashMap<String, TableInfo.Column>(4);
                _columnsTDisplayWord.put("display_id", new TableInfo.Column("display_id", "INTEGER", true, 1, null, 1));
                _columnsTDisplayWord.put("display_word", new TableInfo.Column("display_word", "TEXT", false, 0, null, 1));
                _columnsTDisplayWord.put("infg_display_word", new TableInfo.Column("infg_display_word", "TEXT", false, 0, null, 1));
                _columnsTDisplayWord.put("word_id", new TableInfo.Column("word_id", "TEXT", false, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysTDisplayWord = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesTDisplayWord = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoTDisplayWord = new TableInfo("t_display_word", _columnsTDisplayWord, _foreignKeysTDisplayWord, _indicesTDisplayWord);
                final TableInfo _existingTDisplayWord = TableInfo.read(_db, "t_display_word");
                if (!_infoTDisplayWord.equals(_existingTDisplayWord)) {
                    return new RoomOpenHelper.ValidationResult(false, "t_display_word(com.bravano.vvportal.dict.content.table.DispleyTable).\n"
                            + " Expected:\n" + _infoTDisplayWord + "\n"
                            + " Found:\n" + _existingTDisplayWord);
                }
                final HashMap<String, TableInfo.Column> _columnsTExample = new HashMap<String, TableInfo.Column>(6);
                _columnsTExample.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsTExample.put("index_word", new TableInfo.Column("index_word", "TEXT", false, 0, null, 1));
                _columnsTExample.put("translation", new TableInfo.Column("translation", "TEXT", false, 0, null, 1));
                _columnsTExample.put("word_id", new TableInfo.Column("word_id", "TEXT", false, 0, null, 1));
                _columnsTExample.put("pos_id", new TableInfo.Column("pos_id", "TEXT", false, 0, null, 1));
                _columnsTExample.put("item_id", new TableInfo.Column("item_id", "TEXT", false, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysTExample = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesTExample = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoTExample = new TableInfo("t_example", _columnsTExample, _foreignKeysTExample, _indicesTExample);
                final TableInfo _existingTExample = TableInfo.read(_db, "t_example");
                if (!_infoTExample.equals(_existingTExample)) {
                    return new RoomOpenHelper.ValidationResult(false, "t_example(com.bravano.vvportal.dict.content.table.ExampleTable).\n"
                            + " Expected:\n" + _infoTExample + "\n"
                            + " Found:\n" + _existingTExample);
                }
                final HashMap<String, TableInfo.Column> _columnsTHtmlOffset = new HashMap<String, TableInfo.Column>(5);
                _columnsTHtmlOffset.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsTHtmlOffset.put("word_id", new TableInfo.Column("word_id", "TEXT", false, 0, null, 1));
                // data_offset and data_size are NOT NULL here, matching INTEGER NOT NULL in
                // createAllTables. A file where either column allows NULL therefore fails
                // validation.
                _columnsTHtmlOffset.put("data_offset", new TableInfo.Column("data_offset", "INTEGER", true, 0, null, 1));
                _columnsTHtmlOffset.put("data_size", new TableInfo.Column("data_size", "INTEGER", true, 0, null, 1));
                _columnsTHtmlOffset.put("file_name", new TableInfo.Column("file_name", "TEXT", false, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysTHtmlOffset = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesTHtmlOffset = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoTHtmlOffset = new TableInfo("t_html_offset", _columnsTHtmlOffset, _foreignKeysTHtmlOffset, _indicesTHtmlOffset);
                final TableInfo _existingTHtmlOffset = TableInfo.read(_db, "t_html_offset");
                if (!_infoTHtmlOffset.equals(_existingTHtmlOffset)) {
                    return new RoomOpenHelper.ValidationResult(false, "t_html_offset(com.bravano.vvportal.dict.content.table.HtmlTable).\n"
                            + " Expected:\n" + _infoTHtmlOffset + "\n"
                            + " Found:\n" + _existingTHtmlOffset);
                }
                final HashMap<String, TableInfo.Column> _columnsTQueryIndex = new HashMap<String, TableInfo.Column>(11);
                _columnsTQueryIndex.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsTQueryIndex.put("index_word", new TableInfo.Column("index_word", "TEXT", false, 0, null, 1));
                _columnsTQueryIndex.put("item_id", new TableInfo.Column("item_id", "TEXT", false, 0, null, 1));
                // item_type, priority, display_id and translation_id are the NOT NULL columns of
                // t_query_index. The TEXT columns all accept NULL.
                _columnsTQueryIndex.put("item_type", new TableInfo.Column("item_type", "INTEGER", true, 0, null, 1));
                _columnsTQueryIndex.put("priority", new TableInfo.Column("priority", "INTEGER", true, 0, null, 1));
                _columnsTQueryIndex.put("display_id", new TableInfo.Column("display_id", "INTEGER", true, 0, null, 1));
                _columnsTQueryIndex.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, 1));
                _columnsTQueryIndex.put("word_id", new TableInfo.Column("word_id", "TEXT", false, 0, null, 1));
                _columnsTQueryIndex.put("pos_id", new TableInfo.Column("pos_id", "TEXT", false, 0, null, 1));
                _columnsTQueryIndex.put("translation_id", new TableInfo.Column("translation_id", "INTEGER", true, 0, null, 1));
                _columnsTQueryIndex.put("posg", new TableInfo.Column("posg", "TEXT", false, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysTQueryIndex = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesTQueryIndex = new HashSet<TableInfo.Index>(1);
                // The expected index is non-unique and covers only index_word in ascending order,
                // mirroring the CREATE INDEX statement in createAllTables.
                _indicesTQueryIndex.add(new TableInfo.Index("index_t_query_index_index_word", false, Arrays.asList("index_word"), Arrays.asList("ASC")));
                final TableInfo _infoTQueryIndex = new TableInfo("t_query_index", _columnsTQueryIndex, _foreignKeysTQueryIndex, _indicesTQueryIndex);
                final TableInfo _existingTQueryIndex = TableInfo.read(_db, "t_query_index");
                if (!_infoTQueryIndex.equals(_existingTQueryIndex)) {
                    return new RoomOpenHelper.ValidationResult(false, "t_query_index(com.bravano.vvportal.dict.content.table.QueryTable).\n"
                            + " Expected:\n" + _infoTQueryIndex + "\n"
                            + " Found:\n" + _existingTQueryIndex);
                }
                final HashMap<String, TableInfo.Column> _columnsTTranslation = new HashMap<String, TableInfo.Column>(3);
                _columnsTTranslation.put("translation_id", new TableInfo.Column("translation_id", "INTEGER", true, 1, null, 1));
                _columnsTTranslation.put("translation", new TableInfo.Column("translation", "TEXT", false, 0, null, 1));
                _columnsTTranslation.put("index_word", new TableInfo.Column("index_word", "TEXT", false, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysTTranslation = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesTTranslation = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoTTranslation = new TableInfo("t_translation", _columnsTTranslation, _foreignKeysTTranslation, _indicesTTranslation);
                final TableInfo _existingTTranslation = TableInfo.read(_db, "t_translation");
                if (!_infoTTranslation.equals(_existingTTranslation)) {
                    return new RoomOpenHelper.ValidationResult(false, "t_translation(com.bravano.vvportal.dict.content.table.TranslationTable).\n"
                            + " Expected:\n" + _infoTTranslation + "\n"
                            + " Found:\n" + _existingTTranslation);
                }
                // Success is reached only when all five tables matched their expected definitions.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "3b70d35e84e8ca4c0881d662f7c05c3c", "2069736725cad56f68efaa3057091964");
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openHelper)
                .build();
        // configuration.sqliteOpenHelperFactory is the SupportFactory set through
        // openHelperFactory in DatabaseDictNewContent. When loadLibs failed there, it is Room's
        // default factory instead, so that step decides how the file is opened.
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public List<Migration> getAutoMigrations(
            Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
        // No auto-migrations are declared, which matches the empty set of required
        // AutoMigrationSpec classes returned below.
        return Arrays.asList();
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
        return _autoMigrationSpecsSet;
    }

    @Override
    public void clearAllTables() {
        // Room's assertNotMainThread throws when this runs on the main thread unless the builder
        // allowed main-thread queries.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // All five DELETE statements share one transaction, so a failure partway leaves every
            // table as it was.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `t_display_word`");
            _db.execSQL("DELETE FROM `t_example`");
            _db.execSQL("DELETE FROM `t_html_offset`");
            _db.execSQL("DELETE FROM `t_query_index`");
            _db.execSQL("DELETE FROM `t_translation`");
            super.setTransactionSuccessful();
        } finally {
            // These steps run even when a DELETE throws. After the transaction ends, the WAL is
            // checkpointed with FULL and its cursor closed at once. VACUUM runs only when no outer
            // transaction is still open, since SQLite refuses VACUUM inside a transaction.
            super.endTransaction();
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        // Maps DictTable to the converter classes that DictTableImpl reports, so Room can check
        // them against the converters given to the builder.
        _typeConvertersMap.put(DictTable.class, DictTableImpl.getRequiredConverters());
        return _typeConvertersMap;
    }
}
