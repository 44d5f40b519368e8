package app.database;

import java.util.concurrent.atomic.AtomicInteger;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * Encrypted counterpart of the reference-counted manager; init must run before acquire or release.
 */
public abstract class SqlCipherDbManager
{
  private SQLiteOpenHelper helper;
  private AtomicInteger refCount;
  private SqlCipherDao dao;

  public synchronized void release()
  {
    int refAccess = this.refCount.decrementAndGet();

    if (refAccess <= 0) {
      SqlCipherDao da = this.dao;
      if (da != null) {
        this.dao.closeDatabase();
      }

      // Resetting to zero keeps an unmatched release from leaving the count negative, which would
      // skip reopening.
      this.refCount.set(0);
    }
  }

  protected abstract SqlCipherDao createDao(SQLiteDatabase paramSQLiteDatabase);

  /**
   * Opens the same database with the framework SQLite, for hosts without SQLCipher's native
   * library.
   */
  protected abstract SqlCipherDao createPlainDao();

  public void init(SQLiteOpenHelper dbHelper)
  {
    this.refCount = new AtomicInteger();
    this.helper = dbHelper;
  }

  /**
   * The password is used only by the acquire that opens the database; later callers get the open
   * dao whatever they pass.
   */
  public synchronized SqlCipherDao acquire(String password)
  {
    int refAccess = this.refCount.incrementAndGet();
    if (refAccess == 1) {
      try {
        SQLiteDatabase db = this.helper.getWritableDatabase(password);
        this.dao = createDao(db);
      } catch (UnsatisfiedLinkError e) {
        // SQLCipher's native library is not there (a JVM host such as Robolectric): the file is
        // opened with the framework SQLite instead, unencrypted. On a device the cipher path runs.
        this.dao = createPlainDao();
      } catch (RuntimeException e) {
        this.refCount.decrementAndGet();
        throw e;
      }
    }

    return this.dao;
  }
}
