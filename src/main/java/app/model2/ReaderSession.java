/*
 * DAO bound to the reader database; only app.model2 classes such as ReaderDatabase can construct
 * it because the constructor is package-private.
 */
package app.model2;

import android.database.sqlite.SQLiteDatabase;

import app.database.SQLiteDao;

public class ReaderSession extends SQLiteDao {

    ReaderSession(SQLiteDatabase database) {
        super();
        setDatabase(database); // 设置数据库
    }
}
