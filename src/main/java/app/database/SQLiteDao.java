/*
 * Thin wrapper over one Android SQLiteDatabase. The database is handed in through setDatabase, and
 * each method forwards a table operation, raw query or transaction step to it. SQLiteDbManager
 * closes that database through closeDatabase when its last user releases it, so any call made
 * after that reaches a closed database.
 */
package app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public abstract class SQLiteDao
{
  private SQLiteDatabase db;

  /**
   * Package-private, so only classes in this package can close the shared handle, such as
   * SQLiteDbManager on its last release.
   */
  void closeDatabase()
  {
    this.db.close();
  }

  public void closeCursor(Cursor cursor)
  {
    if (cursor != null)
      cursor.close();
  }

  public int deleteRows(String tbName, String whereClause, String[] whereArgs)
  {
    return this.db.delete(tbName, whereClause, whereArgs);
  }

  public void execSql(String sql, String[] bindArgs)
  {
    this.db.execSQL(sql, bindArgs);
  }

  protected void setDatabase(SQLiteDatabase db)
  {
    this.db = db;
  }

  public long insertRow(String tbName, String nullColumnHack, ContentValues values)
  {
    return this.db.insert(tbName, nullColumnHack, values);
  }

  public Cursor queryTable(String tbName, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy)
  {
    // An empty table name yields null instead of a cursor, so callers must check for null; a null
    // name throws at isEmpty.
    if (tbName.isEmpty())
      return null;
    return this.db.query(tbName, columns, selection, selectionArgs, groupBy, having, orderBy);
  }

  public Cursor queryTableLimit(String tbName, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit)
  {
    return this.db.query(tbName, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
  }

  public Cursor rawQuery(String sql, String[] selectionArgs)
  {
    return this.db.rawQuery(sql, selectionArgs);
  }

  public long replaceRow(String tbName, String nullColumnHack, ContentValues values)
  {
    Log.i("Database", "replace db-0--> tbName: " + tbName + " values:" + values + "  nullColumnHack：" + nullColumnHack);
    return this.db.replace(tbName, nullColumnHack, values);
  }

  /**
   * Call beginTransaction, then markTransactionSuccessful after the writes, then endTransaction in
   * a finally block; endTransaction rolls back unless the mark was set.
   */
  public void beginTransaction()
  {
    this.db.beginTransaction();
  }

  public void endTransaction()
  {
    this.db.endTransaction();
  }

  public void markTransactionSuccessful()
  {
    this.db.setTransactionSuccessful();
  }

  public int updateRows(String tbName, ContentValues values, String whereClause, String[] whereArgs)
  {
    // Empty values return 0 rows without touching the database, since the framework update rejects
    // an empty ContentValues.
    if (values.size() == 0)
      return 0;
    return this.db.update(tbName, values, whereClause, whereArgs);
  }
}
