/*
 * Persists the app's menu items in the menu_list table and reads them back in the order they were
 * saved. replaceMenuList rewrites the whole table and numbers each item. queryMenuList sorts by
 * that number, so a read after a replace returns the items in the original list order.
 */
package app.bookmanager;

import android.content.ContentValues;
import android.database.Cursor;

import app.model2.AppSession;
import com.bravano.vvportal.datasource.bean.AppInfoRespBean;

import java.util.ArrayList;
import java.util.List;

public class MenuListDao {
    private static volatile MenuListDao instance;

    private MenuListDao() {
    }

    public static MenuListDao getInstance() {
        if (instance == null) {
            synchronized (MenuListDao.class) {
                if (instance == null) {
                    instance = new MenuListDao();
                }
            }
        }
        return instance;
    }

    public List<AppInfoRespBean.MenuItem2> queryMenuList(AppSession session) {
        List<AppInfoRespBean.MenuItem2> l = new ArrayList<>();
        String table = "menu_list";
        String sortOrder = "menu_order";
        // The table is read with no filter. The list is empty when the cursor is null or the table
        // has no rows.
        Cursor c = session.queryTable(table, null, null, null, null, null, sortOrder);

        if (c != null) {
            while (c.moveToNext()) {
                int id = c.getInt(c.getColumnIndex("menu_id"));
                String name = c.getString(c.getColumnIndex("menu_name"));
                int type = c.getInt(c.getColumnIndex("menu_type"));
                String url = c.getString(c.getColumnIndex("menu_url"));
                String desition = c.getString(c.getColumnIndex("menu_desition"));
                l.add(new AppInfoRespBean.MenuItem2(id, name, type, url, desition));
            }
        }
        session.closeCursor(c);
        return l;
    }

    public void replaceMenuList(AppSession session, List<AppInfoRespBean.MenuItem2> l) {
//        先清空所有数据
        session.deleteRows("menu_list", "", null);

        ContentValues values = new ContentValues();
        // Positions start at 0 and rise by one per item. Items A, B, C get orders 0, 1, 2, so
        // queryMenuList reads them back as A, B, C.
        int order = 0;
        for (AppInfoRespBean.MenuItem2 mi : l) {
            values.clear();
            values.put("menu_id", mi.id);
            values.put("menu_name", mi.title);
            values.put("menu_type", mi.type);
            values.put("menu_url", mi.url);
            values.put("menu_order", order++);
            values.put("menu_desition", mi.menuDesc);
            session.insertRow("menu_list", null, values);
        }
    }
}
