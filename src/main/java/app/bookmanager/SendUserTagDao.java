/*
 * Records user tags in the send_user_tag table, each made of a user id, a service id and a service
 * type. Tags are inserted one at a time, read back all together and removed all at once. Nothing
 * here filters by user or checks for duplicates, so inserting the same tag twice stores two rows.
 */
package app.bookmanager;

import android.content.ContentValues;
import android.database.Cursor;

import app.model2.AppSession;

import java.util.ArrayList;
import java.util.List;

import app.bookmeta.SendUserTag;

public class SendUserTagDao {
    private static volatile SendUserTagDao instance;

    private SendUserTagDao() {
    }

    public static SendUserTagDao getInstance() {
        if (instance == null) {
            synchronized (SendUserTagDao.class) {
                if (instance == null) {
                    instance = new SendUserTagDao();
                }
            }
        }
        return instance;
    }

    public void insertSendUserTag(AppSession session, SendUserTag sendUserTag) {
        // A new ContentValues is built on each call, so each insert writes exactly these three
        // columns.
        ContentValues initialValues = new ContentValues();
        initialValues.put("sut_user_id", sendUserTag.userId);
        initialValues.put("sut_service_id", sendUserTag.serviceId);
        initialValues.put("sut_service_type", sendUserTag.serviceType);

        session.insertRow("send_user_tag", null, initialValues);
    }

    public void clearSendUserTags(AppSession session) {
        // The 1=1 clause matches every row, emptying the table.
        session.deleteRows("send_user_tag", "1=1", null);
    }

    public List<SendUserTag> querySendUserTags(AppSession session) {
        List<SendUserTag> l = new ArrayList<>();

        String table = "send_user_tag";
        // All rows are read with no sort order. The list is empty when the cursor is null or has
        // no rows.
        Cursor c = session.queryTable(table, null, null, null, null, null, null);
        if (c != null) {
            while (c.moveToNext()) {
                int userId = c.getInt(c.getColumnIndex("sut_user_id"));
                int serviceId = c.getInt(c.getColumnIndex("sut_service_id"));
                int serviceType = c.getInt(c.getColumnIndex("sut_service_type"));
                l.add(new SendUserTag(userId, serviceId, serviceType));
            }
        }
        session.closeCursor(c);
        return l;
    }
}
