/*
 * Stores the app's search component as a single row in the search_component table, replacing
 * whatever was stored before.
 */
package app.bookmanager;

import android.content.ContentValues;

import app.model2.AppSession;
import com.bravano.vvportal.datasource.bean.AppInfoRespBean;

public class SearchComponentDao {
    private static volatile SearchComponentDao instance;

    private SearchComponentDao() {
    }

    public static SearchComponentDao getInstance() {
        if (instance == null) {
            synchronized (SearchComponentDao.class) {
                if (instance == null) {
                    instance = new SearchComponentDao();
                }
            }
        }
        return instance;
    }

    public void replaceSearchComponent(AppSession session, AppInfoRespBean.SearchComponent component) {
//        先清空所有数据
        session.deleteRows("search_component", "1=1", null);

        ContentValues values = new ContentValues();
        values.put("component_id", component.id);
        values.put("component_guid", component.guid);
        values.put("component_name", component.name);
        values.put("component_memo", component.memo);
        values.put("component_placeholder", component.placeholder);
        values.put("company_id", component.companyId);
        values.put("create_time", component.createTime);
        values.put("update_time", component.updateTime);
        session.insertRow("search_component", null, values);
    }
}
