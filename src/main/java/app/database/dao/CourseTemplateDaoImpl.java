/*
 * Writes course_template rows through Room. One insert-or-replace adapter is built per DAO, and
 * insertAll passes it a whole list inside one transaction. Eight columns are bound per template,
 * with the three text columns set to NULL when absent. Nothing is read back here.
 */
package app.database.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

import app.bookmeta.CourseTemplate;

/**
 * Room-style CourseTemplate DAO; a template stored again under the same id replaces the old row.
 */
public final class CourseTemplateDaoImpl implements CourseTemplateDao {

    private final RoomDatabase database;
    private final EntityInsertionAdapter<CourseTemplate> insertAdapter;

    public CourseTemplateDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<CourseTemplate>(database) {
            @Override
            public String createQuery() {
                // With insert-or-replace, a row whose key columns match one already stored
                // replaces it; which columns form the key is set by the table's schema.
                return "INSERT OR REPLACE INTO `course_template` (`courseId`,`templateId`,`templateName`,`templateOrder`,`templateDisplay`,`templateType`,`templateContent`,`url`) VALUES (?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, CourseTemplate value) {
                // Bound in the INSERT column order: courseId, templateId, then name, order,
                // display, type, content and url.
                statement.bindLong(1, value.courseId);
                statement.bindLong(2, value.templateId);
                // templateName, templateContent and url are bound as NULL when absent, since
                // binding a null string is not allowed.
                if (value.templateName == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.templateName);
                }
                // templateOrder, templateDisplay and templateType are bound as longs with no null
                // check, so they always store a number.
                statement.bindLong(4, value.templateOrder);
                statement.bindLong(5, value.templateDisplay);
                statement.bindLong(6, value.templateType);
                if (value.templateContent == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.templateContent);
                }
                if (value.url == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, value.url);
                }
            }
        };
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public void insertAll(List<CourseTemplate> templates) {
        // Rejects calls from inside a suspending transaction. The list is written atomically, so
        // if one template fails none of the batch is kept.
        this.database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            insertAdapter.insert(templates);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
