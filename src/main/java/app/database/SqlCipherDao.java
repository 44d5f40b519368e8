package app.database;

import android.content.ContentValues;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

/**
 * Wrapper over one SQLCipher database; setDatabase must be called before any other method except
 * closeCursor.
 */
public abstract class SqlCipherDao
{
  private SQLiteDatabase db;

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
    // A null argument list becomes an empty array before it is passed to delete.
    if (whereArgs == null)
      whereArgs = new String[0];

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

  /**
   * Unlike the plain wrapper, an empty table name is passed straight to query instead of returning
   * null.
   */
  public Cursor queryTable(String tbName, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy)
  {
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
    // An empty values set returns zero changed rows without issuing an update.
    if (values.size() == 0)
      return 0;
    return this.db.update(tbName, values, whereClause, whereArgs);
  }
}
