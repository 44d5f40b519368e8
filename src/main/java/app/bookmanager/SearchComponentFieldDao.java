/*
 * Saves and lists the search field names of a search component in the search_component_field
 * table. replaceSearchComponentFields clears the table and writes one row per name under the given
 * component id. querySearchComponentFields returns the names sorted by component id.
 */
package app.bookmanager;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import app.model2.AppSession;

import java.util.ArrayList;
import java.util.List;

public class SearchComponentFieldDao {
    private static volatile SearchComponentFieldDao instance;

    private SearchComponentFieldDao() {
    }

    public static SearchComponentFieldDao getInstance() {
        if (instance == null) {
            synchronized (SearchComponentFieldDao.class) {
                if (instance == null) {
                    instance = new SearchComponentFieldDao();
                }
            }
        }
        return instance;
    }

    public List<String> querySearchComponentFields(AppSession session) {
        List<String> l = new ArrayList<>();
        String table = "search_component_field";
        String orderBy = "component_id";
        // Only the search_field values are returned. The list is empty when the cursor is null or
        // has no rows.
        Cursor c = session.queryTable(table, null, null, null, null, null, orderBy);

        if (c != null) {
            while (c.moveToNext()) {
                String searchField = c.getString(c.getColumnIndex("search_field"));
                l.add(searchField);
            }
        }
        session.closeCursor(c);
        return l;
    }

    public void replaceSearchComponentFields(AppSession session, int componentId, List<String> data) {

        try {
//            先清空所有数据
            session.deleteRows("search_component_field", "1=1", null);

            ContentValues values = new ContentValues();

            // If reading the list size throws, as it does for a null list, size stays 0. The loop
            // is then skipped and the table is left empty after the delete.
            int size = 0;
            try {
                size = data.size();
            } catch (Exception e) {
                Log.e("解析异常数据", "update: data== 0");
            }
            for (int i = 0; i < size; i++) {
                String searchField = data.get(i);
                // One ContentValues is reused, and clearing it limits each row to the component id
                // and the current name.
                values.clear();
                values.put("component_id", componentId);
                values.put("search_field", searchField);
                session.insertRow("search_component_field", null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
