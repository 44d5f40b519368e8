/*
 * Reads and writes the per-user word state in t_status for a Room database given to the
 * constructor, joining t_words when callers need a word's text and JSON. Private helpers carry
 * every call: update runs one statement in its own transaction, and query opens a raw cursor that
 * strings, string, number and books read. placeholders builds IN lists, and insert writes whole
 * rows in one transaction. Most methods filter by user_id and the word's id, and several also by
 * block_id. A few take only a word id and change that word's rows for every user.
 */
package app.study;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SimpleSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.model6.BookItem;
import app.model6.WordEntity;
import app.model6.WordEntry;

/**
 * UserDataDao over t_status: one row per user and word, holding the word's group (block_id, the
 * group's creation time), its learning stage, the learned/familiar/review flags, the last learn
 * time and the new-word mark (new_count).
 */
@SuppressWarnings("unchecked")
public final class WordStatusDao implements UserDataDao {
  /**
   * The string ends in a space so callers can append an AND clause directly. The inner join drops
   * status rows whose word is missing from t_words.
   */
  private static final String WORD_COLUMNS = "SELECT w.wid, w.word, w.word_json FROM t_status s JOIN t_words w ON w.wid = s.word_id WHERE s.user_id = ? ";

  private final RoomDatabase __db;

  public WordStatusDao(RoomDatabase __db) {
    this.__db = __db;
  }

  public static List<Class<?>> emptyClassList() {
    return Collections.emptyList();
  }

  private void update(String sql, Object... args) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __db.compileStatement(sql);
    // SimpleSQLiteQuery.bind writes each Boolean as 1 or 0, the form the queries here test with =
    // 1. The commit only happens when the statement runs without throwing.
    SimpleSQLiteQuery.bind(_stmt, args);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * The cursor is returned open, and every caller here closes it in a finally block.
   */
  private Cursor query(String sql, Object... args) {
    __db.assertNotSuspendingTransaction();
    return __db.query(new SimpleSQLiteQuery(sql, args));
  }

  private List<String> strings(String sql, Object... args) {
    final Cursor _cursor = query(sql, args);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(_cursor.isNull(0) ? null : _cursor.getString(0));
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  /**
   * Returns null both when no row matches and when the first row holds NULL.
   */
  private String string(String sql, Object... args) {
    final List<String> _list = strings(sql, args);
    return _list.isEmpty() ? null : _list.get(0);
  }

  private int number(String sql, Object... args) {
    final Cursor _cursor = query(sql, args);
    try {
      // No row reads as 0, so an absent word counts as unmarked, not familiar, at stage 0, and so
      // on.
      return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
    } finally {
      _cursor.close();
    }
  }

  private List<BookItem> books(String sql, Object... args) {
    final Cursor _cursor = query(sql, args);
    try {
      final List<BookItem> _result = new ArrayList<BookItem>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(new BookItem(_cursor.getString(0), _cursor.getString(1), _cursor.getString(2)));
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  /**
   * Example: 3 gives "?,?,?" and 0 gives an empty string, which SQLite accepts inside IN ().
   */
  private static String placeholders(int n) {
    final StringBuilder _sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      _sb.append(i == 0 ? "?" : ",?");
    }
    return _sb.toString();
  }

  private void insert(List<WordEntity> rows) {
    __db.assertNotSuspendingTransaction();
    // INSERT OR REPLACE means a row that clashes with an existing one on a unique constraint takes
    // its place instead of failing. All rows share one transaction, so a failure keeps none of
    // them.
    final SupportSQLiteStatement _stmt = __db.compileStatement("INSERT OR REPLACE INTO `t_status` (`user_id`,`block_id`,`word_id`,`stage_id`,`learn_flag`,`last_learn_day`,`familiar_flag`,`review_flag`,`new_count`) VALUES (?,?,?,?,?,?,?,?,?)");
    __db.beginTransaction();
    try {
      for (WordEntity _w : rows) {
        SimpleSQLiteQuery.bind(_stmt, new Object[]{_w.user_id, _w.block_id, _w.word_id, _w.stage_id, _w.learn_flag, _w.last_learn_day, _w.familiar_flag, _w.review_flag, _w.new_count});
        _stmt.executeInsert();
        _stmt.clearBindings();
      }
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /** The word's id when the user has a row for it, else null. */
  @Override
  public String queryStringByName(int userId, String wid) {
    return string("SELECT word_id FROM t_status WHERE user_id = ? AND word_id = ?", userId, wid);
  }

  @Override
  public List<String> getLearnedWordIds(Integer[] ids, boolean learned) {
    // The ids fill the first slots and the flag the last, matching the placeholders: ids {5, 7}
    // with learned true give args [5, 7, 1] for user_id IN (?,?) AND learn_flag = ?.
    final Object[] _args = Arrays.copyOf(ids, ids.length + 1, Object[].class);
    _args[ids.length] = learned ? 1 : 0;
    return strings("SELECT word_id FROM t_status WHERE user_id IN (" + placeholders(ids.length) + ") AND learn_flag = ?", _args);
  }

  /** Words of the group that are not in the given list. */
  @Override
  public List<String> getUnlearnedWordIds(int userId, List<String> wids, long blockId) {
    // Argument order follows the SQL: user id, block id, then the words, e.g. [u, b, "a", "b"] for
    // two words. With no words the NOT IN list is empty and every word of the group comes back.
    final Object[] _args = new Object[wids.size() + 2];
    _args[0] = userId;
    _args[1] = blockId;
    for (int i = 0; i < wids.size(); i++) {
      _args[i + 2] = wids.get(i);
    }
    return strings("SELECT word_id FROM t_status WHERE user_id = ? AND block_id = ? AND word_id NOT IN (" + placeholders(wids.size()) + ")", _args);
  }

  /** Marks a word of the group familiar. */
  @Override
  public void updateTimeByName(int userId, long blockId, String wid) {
    // Unlike updateTimeForName, this leaves last_learn_day as it is and also matches the group.
    update("UPDATE t_status SET familiar_flag = 1 WHERE user_id = ? AND block_id = ? AND word_id = ?", userId, blockId, wid);
  }

  /** Marks the word familiar at the given time. */
  @Override
  public void updateTimeForName(int userId, String wid, long time) {
    update("UPDATE t_status SET familiar_flag = 1, last_learn_day = ? WHERE user_id = ? AND word_id = ?", time, userId, wid);
  }

  /**
   * Runs the same statement as updateTimeForName.
   */
  @Override
  public void updateTimeByKey(int userId, String wid, long time) {
    update("UPDATE t_status SET familiar_flag = 1, last_learn_day = ? WHERE user_id = ? AND word_id = ?", time, userId, wid);
  }

  @Override
  public void updateFlagByName(int userId, String wid, boolean flag) {
    // flag is stored as 1 or 0, the form the learned queries test with learn_flag = 1.
    update("UPDATE t_status SET learn_flag = ? WHERE user_id = ? AND word_id = ?", flag, userId, wid);
  }

  /** The word's new-word mark (0 when unmarked or absent). */
  @Override
  public int queryCountByKey(int userId, String wid) {
    return number("SELECT new_count FROM t_status WHERE user_id = ? AND word_id = ?", userId, wid);
  }

  /** 1 when the word is in the familiar notebook, else 0. */
  @Override
  public int getRepeatCount(int userId, String wid) {
    return number("SELECT familiar_flag FROM t_status WHERE user_id = ? AND word_id = ?", userId, wid);
  }

  @Override
  public void markMastered(int userId, String wid) {
    // Touches familiar_flag alone; the learn time and learn flag stay as they are.
    update("UPDATE t_status SET familiar_flag = 1 WHERE user_id = ? AND word_id = ?", userId, wid);
  }

  @Override
  public int countGroupWords(int userId, long blockId) {
    return number("SELECT COUNT(*) FROM t_status WHERE user_id = ? AND block_id = ?", userId, blockId);
  }

  @Override
  public int getNewCount(int userId, String wid) {
    return number("SELECT new_count FROM t_status WHERE user_id = ? AND word_id = ?", userId, wid);
  }

  @Override
  public void updateLearnTime(int userId, long blockId, String wid, long time) {
    update("UPDATE t_status SET last_learn_day = ? WHERE user_id = ? AND block_id = ? AND word_id = ?", time, userId, blockId, wid);
  }

  @Override
  public int countGroupLearnedWords(int userId, long blockId) {
    // A word counts as learned here when either flag is set. countLearnedWords and the unlearned
    // queries in PreferenceDaoImpl use the same rule.
    return number("SELECT COUNT(*) FROM t_status WHERE user_id = ? AND block_id = ? AND (learn_flag = 1 OR familiar_flag = 1)", userId, blockId);
  }

  /** The word's learning stage within the group. */
  @Override
  public int getWordType(int userId, long blockId, String wid) {
    return number("SELECT stage_id FROM t_status WHERE user_id = ? AND block_id = ? AND word_id = ?", userId, blockId, wid);
  }

  /** The group's word shown longest ago that is neither learned nor familiar. */
  @Override
  public String getNextWordId(int userId, long blockId) {
    // Ascending last_learn_day puts the oldest first, and SQLite sorts NULL times before any
    // value. Ties come back in no fixed order, and null means no word is left.
    return string("SELECT word_id FROM t_status WHERE user_id = ? AND block_id = ? AND learn_flag = 0 AND familiar_flag = 0 ORDER BY last_learn_day LIMIT 1", userId, blockId);
  }

  @Override
  public void updateBlockAndValue(int userId, long blockId, String wid, int stage) {
    update("UPDATE t_status SET stage_id = ? WHERE user_id = ? AND block_id = ? AND word_id = ?", stage, userId, blockId, wid);
  }

  /** Marks the word new. */
  @Override
  public void deleteEntry(int userId, String wid) {
    update("UPDATE t_status SET new_count = 1 WHERE user_id = ? AND word_id = ?", userId, wid);
  }

  /** Moves the word into the group. */
  @Override
  public void updateValueByName(int userId, long blockId, String wid) {
    // Matches on user and word only, so every row of this word for the user moves to blockId.
    update("UPDATE t_status SET block_id = ? WHERE user_id = ? AND word_id = ?", blockId, userId, wid);
  }

  @Override
  public int queryCountByName(int userId, String wid) {
    return number("SELECT COUNT(*) FROM t_status WHERE user_id = ? AND word_id = ?", userId, wid);
  }

  /** Marks the word new. */
  @Override
  public void deleteByKey(int userId, String wid) {
    update("UPDATE t_status SET new_count = 1 WHERE user_id = ? AND word_id = ?", userId, wid);
  }

  /** Takes the word out of the familiar notebook. */
  @Override
  public void removeByKey(int userId, String wid) {
    update("UPDATE t_status SET familiar_flag = 0 WHERE user_id = ? AND word_id = ?", userId, wid);
  }

  @Override
  public int countLearnedWords(int userId) {
    return number("SELECT COUNT(*) FROM t_status WHERE user_id = ? AND (learn_flag = 1 OR familiar_flag = 1)", userId);
  }

  @Override
  public void deleteByCode(String wid) {
    // No user filter: the word leaves the familiar notebook of every user.
    update("UPDATE t_status SET familiar_flag = 0 WHERE word_id = ?", wid);
  }

  /** Takes the new-word mark off. */
  @Override
  public void deleteByName(int userId, String wid) {
    update("UPDATE t_status SET new_count = 0 WHERE user_id = ? AND word_id = ?", userId, wid);
  }

  @Override
  public void insertBlock(WordEntity block) {
    // All three insert methods go through insert, so even a single row gets its own transaction.
    insert(Collections.singletonList(block));
  }

  @Override
  public void insertBlocks(WordEntity[] blocks) {
    insert(Arrays.asList(blocks));
  }

  @Override
  public void insertAll(List<WordEntity> blocks) {
    insert(blocks);
  }

  @Override
  public void deleteAllByString(String wid) {
    // Same change as deleteByCode, for every user.
    update("UPDATE t_status SET familiar_flag = 0 WHERE word_id = ?", wid);
  }

  /** Takes the word out of the new-word notebook. */
  @Override
  public void deleteByString(String wid) {
    // No user filter: the mark comes off for every user.
    update("UPDATE t_status SET new_count = 0 WHERE word_id = ?", wid);
  }

  @Override
  public void deleteByUser(int userId) {
    // Removes all of the user's rows, so every count for the user drops to 0.
    update("DELETE FROM t_status WHERE user_id = ?", userId);
  }

  /** Learned words, latest first, with the time they were last learned. */
  @Override
  public List<WordEntry> getLearnedWords(int userId) {
    // The LEFT JOIN keeps learned words missing from t_words, with a null word and JSON. The time
    // is set after construction because the constructor takes only the three strings.
    final Cursor _cursor = query("SELECT s.word_id, w.word, w.word_json, s.last_learn_day FROM t_status s LEFT JOIN t_words w ON w.wid = s.word_id WHERE s.user_id = ? AND s.learn_flag = 1 ORDER BY s.last_learn_day DESC", userId);
    try {
      final List<WordEntry> _result = new ArrayList<WordEntry>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final WordEntry _item = new WordEntry(_cursor.getString(0), _cursor.getString(1), _cursor.getString(2));
        _item.time = _cursor.getLong(3);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  /** The familiar words' rows. */
  @Override
  public List<WordEntity> queryBlocksByUser(int userId) {
    final Cursor _cursor = query("SELECT user_id, block_id, word_id, stage_id, learn_flag, last_learn_day, familiar_flag, review_flag, new_count FROM t_status WHERE user_id = ? AND familiar_flag = 1", userId);
    try {
      final List<WordEntity> _result = new ArrayList<WordEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        // Columns are read by position in the SELECT's order, and the three flags become booleans
        // by comparing with 0.
        _result.add(new WordEntity(_cursor.getInt(0), _cursor.getLong(1), _cursor.getString(2), _cursor.getInt(3),
            _cursor.getInt(4) != 0, _cursor.getLong(5), _cursor.getInt(6) != 0, _cursor.getInt(7) != 0, _cursor.getInt(8)));
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  @Override
  public List<String> getNewWordIds(int userId) {
    // Any new_count above 0 counts as new; the mark-setting methods here only ever write 1 or 0.
    return strings("SELECT word_id FROM t_status WHERE user_id = ? AND new_count > 0", userId);
  }

  @Override
  public List<String> getReviewWordIds(int userId) {
    return strings("SELECT word_id FROM t_status WHERE user_id = ? AND review_flag = 1", userId);
  }

  @Override
  public List<BookItem> getNewWords(int userId) {
    // Newest first by last learn time; the join leaves out words absent from t_words.
    return books(WORD_COLUMNS + "AND s.new_count > 0 ORDER BY s.last_learn_day DESC", userId);
  }

  @Override
  public List<BookItem> getFamiliarWords(int userId) {
    return books(WORD_COLUMNS + "AND s.familiar_flag = 1 ORDER BY s.last_learn_day DESC", userId);
  }
}
