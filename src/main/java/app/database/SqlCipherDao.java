/*
 * Mirror of SQLiteDao over a SQLCipher database, with a second framework-SQLite handle as a
 * fallback. Every method checks plainDb first and only then uses db, so plainDb wins when both are
 * set. Queries served by plainDb come back wrapped in PlainCursor, so callers see one cursor type
 * whichever handle answered.
 */
package app.database;

import android.content.ContentValues;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

public abstract class SqlCipherDao
{
  private SQLiteDatabase db;
  /**
   * Set instead of db when SQLCipher's native library can't be loaded (a JVM host): the same file
   * is then opened unencrypted with the framework SQLite and every method goes to it.
   */
  private android.database.sqlite.SQLiteDatabase plainDb;

  /**
   * Called by SqlCipherDbManager on the last release; it closes whichever handle this DAO was
   * given.
   */
  void closeDatabase()
  {
    if (this.plainDb != null) {
      this.plainDb.close();
      return;
    }
    this.db.close();
  }

  protected void setPlainDatabase(android.database.sqlite.SQLiteDatabase db)
  {
    this.plainDb = db;
  }

  public void closeCursor(Cursor cursor)
  {
    if (cursor != null)
      cursor.close();
  }

  public int deleteRows(String tbName, String whereClause, String[] whereArgs)
  {
    // A null whereArgs becomes an empty array before either delete runs, so both handles get the
    // same non-null bind list.
    if (whereArgs == null)
      whereArgs = new String[0];

    if (this.plainDb != null)
      return this.plainDb.delete(tbName, whereClause, whereArgs);
    return this.db.delete(tbName, whereClause, whereArgs);
  }

  public void execSql(String sql, String[] bindArgs)
  {
    if (this.plainDb != null) {
      this.plainDb.execSQL(sql, bindArgs);
      return;
    }
    this.db.execSQL(sql, bindArgs);
  }

  protected void setDatabase(SQLiteDatabase db)
  {
    this.db = db;
  }

  public long insertRow(String tbName, String nullColumnHack, ContentValues values)
  {
    if (this.plainDb != null)
      return this.plainDb.insert(tbName, nullColumnHack, values);
    return this.db.insert(tbName, nullColumnHack, values);
  }

  public Cursor queryTable(String tbName, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy)
  {
    // Wrapping keeps the return type net.sqlcipher.Cursor, so closeCursor and other callers work
    // unchanged whichever handle served the query.
    if (this.plainDb != null)
      return new PlainCursor(this.plainDb.query(tbName, columns, selection, selectionArgs, groupBy, having, orderBy));
    return this.db.query(tbName, columns, selection, selectionArgs, groupBy, having, orderBy);
  }

  public Cursor queryTableLimit(String tbName, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit)
  {
    if (this.plainDb != null)
      return new PlainCursor(this.plainDb.query(tbName, columns, selection, selectionArgs, groupBy, having, orderBy, limit));
    return this.db.query(tbName, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
  }

  public Cursor rawQuery(String sql, String[] selectionArgs)
  {
    if (this.plainDb != null)
      return new PlainCursor(this.plainDb.rawQuery(sql, selectionArgs));
    return this.db.rawQuery(sql, selectionArgs);
  }

  /**
   * Call begin, then mark successful, then end; on either handle, endTransaction rolls back when
   * the mark was not set.
   */
  public void beginTransaction()
  {
    if (this.plainDb != null) {
      this.plainDb.beginTransaction();
      return;
    }
    this.db.beginTransaction();
  }

  public void endTransaction()
  {
    if (this.plainDb != null) {
      this.plainDb.endTransaction();
      return;
    }
    this.db.endTransaction();
  }

  public void markTransactionSuccessful()
  {
    if (this.plainDb != null) {
      this.plainDb.setTransactionSuccessful();
      return;
    }
    this.db.setTransactionSuccessful();
  }

  public int updateRows(String tbName, ContentValues values, String whereClause, String[] whereArgs)
  {
    // Empty values return 0 before either handle is touched, so neither update sees an empty
    // ContentValues.
    if (values.size() == 0)
      return 0;
    if (this.plainDb != null)
      return this.plainDb.update(tbName, values, whereClause, whereArgs);
    return this.db.update(tbName, values, whereClause, whereArgs);
  }

  /**
   * A framework cursor seen as SQLCipher's Cursor type, which only adds getType (already part of
   * the framework interface).
   */
  private static class PlainCursor extends android.database.CursorWrapper implements Cursor
  {
    PlainCursor(android.database.Cursor cursor)
    {
      super(cursor);
    }
  }
}
