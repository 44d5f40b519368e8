/*
 * Same lazy singleton as AppDatabase, but for the reader database opened through
 * ReaderDbOpenHelper, producing ReaderSession objects. Each session taken with getSession should
 * be given back through the inherited release, as AppInitializer does with AppDatabase.
 */
package app.model2;

import android.database.sqlite.SQLiteDatabase;

import app.database.SQLiteDao;
import app.database.SQLiteDbManager;

import com.bravano.vvportal.BaseApplication;

import dbhelper.ReaderDbOpenHelper;

public class ReaderDatabase extends SQLiteDbManager {

    /**
     * volatile so that a thread reading a non-null reference sees a fully built manager.
     */
    private static volatile ReaderDatabase instance;

    private ReaderDatabase() {
        // 构造函数中初始化数据库管理器
        super.init(new ReaderDbOpenHelper(BaseApplication.instance));
    }

    // 获取 ReaderDatabase 实例
    public static ReaderDatabase getInstance() {
        // The outer check avoids locking after the first call; the inner check under the lock
        // ensures only one instance is built.
        if (instance == null) {
            synchronized (ReaderDatabase.class) {
                if (instance == null) {
                    instance = new ReaderDatabase();
                }
            }
        }
        return instance;
    }

    @Override
    protected SQLiteDao createDao(SQLiteDatabase database) {
        return new ReaderSession(database); // 使用传入的 SQLiteDatabase 创建 ReaderSession
    }

    // 获取 ReaderSession 实例
    public ReaderSession getSession() {
        return (ReaderSession) super.acquire(); // 通过父类的 acquire 方法获取 ReaderSession
    }
}
