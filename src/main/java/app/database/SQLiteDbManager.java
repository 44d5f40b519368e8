/*
 * Shares one SQLiteDao among callers through a reference count. init stores the helper and must
 * run first. The first acquire opens a writable database and builds the DAO through createDao, and
 * the release that brings the count to zero closes it.
 */
package app.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class SQLiteDbManager
{
  private SQLiteOpenHelper helper;
  private AtomicInteger refCount;
  private SQLiteDao dao;

  public synchronized void release()
  {
    int refAccess = this.refCount.decrementAndGet();

    if (refAccess <= 0) {
      SQLiteDao da = this.dao;
      if (da != null) {
        this.dao.closeDatabase();
      }

      // Reset to zero so that the next acquire sees 1 and opens the database again.
      this.refCount.set(0);
    }
  }

  /**
   * Same as release; callers that hand a session back under this name.
   */
  public void closeSession()
  {
    release();
  }

  public void close()
  {
    release();
  }

  protected abstract SQLiteDao createDao(SQLiteDatabase paramSQLiteDatabase);

  public void init(SQLiteOpenHelper dbHelper)
  {
    this.refCount = new AtomicInteger();
    this.helper = dbHelper;
  }

  public synchronized SQLiteDao acquire()
  {
    int refAccess = this.refCount.incrementAndGet();
    // Only the first holder opens the database; later callers get the same DAO. A failed open
    // undoes the increment, so the next acquire tries again.
    if (refAccess == 1) {
      try {
        SQLiteDatabase db = this.helper.getWritableDatabase();
        this.dao = createDao(db);
      } catch (RuntimeException e) {
        this.refCount.decrementAndGet();
        throw e;
      }
    }

    return this.dao;
  }
}
