/*
 * Saves and lists the search scopes of a search component in the search_component_scope table,
 * each scope being a name and a type. The replace method empties the table and inserts one row per
 * scope under the given component id. The query returns every scope, ordered by component id.
 */
package app.bookmanager;

import android.content.ContentValues;
import android.database.Cursor;

import app.model2.AppSession;
import com.bravano.vvportal.datasource.bean.AppInfoRespBean;

import java.util.ArrayList;
import java.util.List;

public class SearchComponentScopeDao {
    private static volatile SearchComponentScopeDao instance;

    private SearchComponentScopeDao() {
    }

    public static SearchComponentScopeDao getInstance() {
        if (instance == null) {
            synchronized (SearchComponentScopeDao.class) {
                if (instance == null) {
                    instance = new SearchComponentScopeDao();
                }
            }
        }
        return instance;
    }

    public List<AppInfoRespBean.SearchComponent.SearchScope> querySearchComponentScopes(AppSession session) {
        List<AppInfoRespBean.SearchComponent.SearchScope> l = new ArrayList<>();

        String table = "search_component_scope";
        String orderBy = "component_id";
        // Each SearchScope is built from the name and type columns. The component id is used only
        // for ordering and is not returned.
        Cursor c = session.queryTable(table, null, null, null, null, null, orderBy);

        if (c != null) {
            while (c.moveToNext()) {
                String name = c.getString(c.getColumnIndex("name"));
                int type = c.getInt(c.getColumnIndex("type"));
                l.add(new AppInfoRespBean.SearchComponent.SearchScope(name, type));
            }
        }
        session.closeCursor(c);
        return l;
    }

    public void replaceSearchComponentScopes(AppSession session, int componentId, List<AppInfoRespBean.SearchComponent.SearchScope> data) {

        try {
//            先清空所有数据
            session.deleteRows("search_component_scope", "1=1", null);

            ContentValues values = new ContentValues();

            // If reading the size throws, as it does for a null list, size stays 0 and nothing is
            // inserted after the delete.
            int size = 0;
            try {
                size = data.size();
            } catch (Exception e) {
            }
            for (int i = 0; i < size; i++) {
                AppInfoRespBean.SearchComponent.SearchScope scope = data.get(i);
                // Clearing the reused ContentValues limits each row to the component id and this
                // scope's name and type.
                values.clear();
                values.put("component_id", componentId);
                values.put("name", scope.name);
                values.put("type", scope.type);
                session.insertRow("search_component_scope", null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
