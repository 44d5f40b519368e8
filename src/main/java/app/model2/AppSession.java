/*
 * DAO bound to the app database; the package-private constructor lets only app.model2 classes such
 * as AppDatabase create it.
 */
package app.model2;

import android.database.sqlite.SQLiteDatabase;

import app.database.SQLiteDao;

public class AppSession extends SQLiteDao {

    AppSession(SQLiteDatabase database) {
        super();
        setDatabase(database); // 设置数据库
    }

}
