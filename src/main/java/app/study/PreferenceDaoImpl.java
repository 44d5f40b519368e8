/*
 * Runs the book-word queries and updates on t_words through a Room database handed to the
 * constructor. Four private helpers do the work: update runs one statement in its own transaction,
 * strings and items read column lists from a raw query, and number reads a single integer. The
 * per-user methods filter t_words by subqueries on t_status. The rest touch only t_words, so their
 * changes apply to every user of the database.
 */
package app.study;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SimpleSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.model6.BlockItem;
import app.model6.WordInfoEntity;

/**
 * Implementation of PreferenceDao over t_words (the book's words, shared by all users of the
 * database) joined with t_status for the per-user lists.
 */
@SuppressWarnings("unchecked")
public final class PreferenceDaoImpl implements PreferenceDao {
  private final RoomDatabase __db;

  public PreferenceDaoImpl(RoomDatabase __db) {
    this.__db = __db;
  }

  /**
   * No type converters are needed, so the list is empty.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Arguments are bound with SimpleSQLiteQuery.bind, which turns a Boolean into 1 or 0. The
   * transaction commits only if executeUpdateDelete returns without throwing.
   */
  private void update(String sql, Object... args) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __db.compileStatement(sql);
    SimpleSQLiteQuery.bind(_stmt, args);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  private List<String> strings(String sql, Object... args) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = __db.query(new SimpleSQLiteQuery(sql, args));
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        // A SQL NULL in the first column becomes a null entry rather than being skipped.
        _result.add(_cursor.isNull(0) ? null : _cursor.getString(0));
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  private int number(String sql, Object... args) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = __db.query(new SimpleSQLiteQuery(sql, args));
    try {
      // An empty result reads as 0, so callers cannot tell a missing word from a stored 0.
      return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
    } finally {
      _cursor.close();
    }
  }

  private List<BlockItem> items(String sql, Object... args) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = __db.query(new SimpleSQLiteQuery(sql, args));
    try {
      final List<BlockItem> _result = new ArrayList<BlockItem>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(new BlockItem(_cursor.getString(0), _cursor.getString(1), _cursor.getString(2)));
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  /** The next num words of the book that the user has in no group yet, in book order. */
  @Override
  public List<String> getNamesRange(int userId, int num) {
    // Example: with num 20, this returns the first 20 words by _id whose learnFlag is 0 and that
    // have no t_status row for this user.
    return strings("SELECT wid FROM t_words WHERE learnFlag = 0 AND wid NOT IN (SELECT word_id FROM t_status WHERE user_id = ?) ORDER BY _id LIMIT ?", userId, num);
  }

  /** Words beginning with the typed text, in book order. */
  @Override
  public List<BlockItem> getBlocksByName(String name) {
    // The typed text becomes a prefix pattern, and SQLite's LIKE ignores case for ASCII letters by
    // default.
    return items("SELECT wid, word, word_json FROM t_words WHERE word LIKE ? || '%' ORDER BY _id", name);
  }

  @Override
  public List<BlockItem> getAllWords() {
    return items("SELECT wid, word, word_json FROM t_words ORDER BY _id");
  }

  @Override
  public String getWordDetail(String wid) {
    final List<String> _list = strings("SELECT word_json FROM t_words WHERE wid = ? LIMIT 1", wid);
    return _list.isEmpty() ? null : _list.get(0);
  }

  @Override
  public String getWordName(String wid) {
    final List<String> _list = strings("SELECT word FROM t_words WHERE wid = ? LIMIT 1", wid);
    return _list.isEmpty() ? null : _list.get(0);
  }

  /** Words the user has neither learned nor marked familiar. */
  @Override
  public List<BlockItem> getUnlearnedWords(int userId) {
    // Kept in step with countUnlearnedWords, which counts the same set; a word with no t_status
    // row for the user counts as unlearned.
    return items("SELECT wid, word, word_json FROM t_words WHERE wid NOT IN (SELECT word_id FROM t_status WHERE user_id = ? AND (learn_flag = 1 OR familiar_flag = 1)) ORDER BY _id", userId);
  }

  @Override
  public boolean isProcessed(String wid) {
    // An unknown wid yields 0 from number, so it reports false.
    return number("SELECT isInit FROM t_words WHERE wid = ? LIMIT 1", wid) != 0;
  }

  @Override
  public int countUnlearnedWords(int userId) {
    return number("SELECT COUNT(*) FROM t_words WHERE wid NOT IN (SELECT word_id FROM t_status WHERE user_id = ? AND (learn_flag = 1 OR familiar_flag = 1))", userId);
  }

  @Override
  public void updateDetail(String detail, String wid) {
    update("UPDATE t_words SET word_json = ? WHERE wid = ?", detail, wid);
  }

  @Override
  public void setFlagByName(boolean flag, String wid) {
    update("UPDATE t_words SET learnFlag = ? WHERE wid = ?", flag, wid);
  }

  @Override
  public void setProcessed(boolean flag, String wid) {
    update("UPDATE t_words SET isInit = ? WHERE wid = ?", flag, wid);
  }

  /** The word is no longer familiar: it counts as unlearned again. */
  @Override
  public void deleteByString(String wid) {
    update("UPDATE t_words SET learnFlag = 0 WHERE wid = ?", wid);
  }

  @Override
  public void deleteAll() {
    // Resets learnFlag on every word, whereas clearAll removes the rows themselves.
    update("UPDATE t_words SET learnFlag = 0");
  }

  @Override
  public void clearAll() {
    update("DELETE FROM t_words");
  }

  @Override
  public void insertAll(List<WordInfoEntity> list) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __db.compileStatement("INSERT INTO `t_words` (`wid`,`word`,`word_json`,`isInit`,`learnFlag`) VALUES (?,?,?,?,?)");
    __db.beginTransaction();
    try {
      for (WordInfoEntity _item : list) {
        // One compiled statement serves every row, with bindings cleared between rows. A failure
        // on any row skips setTransactionSuccessful, so none of the list is kept.
        SimpleSQLiteQuery.bind(_stmt, new Object[]{_item.wid, _item.word, _item.word_json, _item.isInit, _item.learnFlag});
        _stmt.executeInsert();
        _stmt.clearBindings();
      }
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
