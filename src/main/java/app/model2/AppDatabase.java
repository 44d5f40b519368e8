/*
 * Process-wide manager for the app database opened through AppDbOpenHelper, handing out AppSession
 * objects. Callers such as AppInitializer take a session with getSession and give it back with
 * release() in a finally block.
 */
package app.model2;

import android.database.sqlite.SQLiteDatabase;

import app.database.SQLiteDao;
import app.database.SQLiteDbManager;

import com.bravano.vvportal.BaseApplication;

import dbhelper.AppDbOpenHelper;

public class AppDatabase extends SQLiteDbManager {

    /**
     * volatile so that under double-checked locking, a thread that sees a non-null reference also
     * sees a fully constructed object.
     */
    private static volatile AppDatabase instance;

    private AppDatabase() {
        // 构造方法内部初始化数据库管理器
        super.init(new AppDbOpenHelper(BaseApplication.instance));
    }

    // 获取数据库单例对象
    public static AppDatabase getInstance() {
        // The outer check skips locking once the instance exists; the inner one, inside the lock,
        // stops two threads from both constructing it.
        if (instance == null) {
            synchronized (AppDatabase.class) {
                if (instance == null) {
                    instance = new AppDatabase();
                }
            }
        }
        return instance;
    }

    @Override
    protected SQLiteDao createDao(SQLiteDatabase database) {
        return new AppSession(database); // 使用传入的 SQLiteDatabase 创建 AppSession 实例
    }

    public AppSession getSession() {
        return (AppSession) super.acquire(); // 获取 AppSession 实例
    }
}
