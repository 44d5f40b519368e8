/*
 * Copies page ids and names into series_channel_name through SeriesChannelNameDao, one save per
 * page, in two ways. write queues an async save for each page of a parsed reply. writeForApp
 * parses the stored page JSON and saves each page directly on the session it is given.
 */
package app.prefs;

import android.text.TextUtils;

import com.bravano.vvportal.datasource.bean.AppInfoRespBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

import app.bookmanager.SeriesChannelNameDao;
import app.model2.AppSession;

/**
 * Keeps the app's own page names in series_channel_name (page id, target app id, name): from a
 * fresh app info reply, and from the page list the preferences hold (the migration that creates
 * the table).
 */
public final class CacheWriter {
    public static void write(int appId, List<AppInfoRespBean.PageItem> pages) {
        // A null list stores nothing, and an empty list runs no saves.
        if (pages == null) {
            return;
        }
        for (AppInfoRespBean.PageItem page : pages) {
            SeriesChannelNameDao.saveChannelNameAsync(page.pageId, appId, page.pageName);
        }
    }

    /** The stored page list is the "page" array as Gson wrote it: {"values":[{"nameValuePairs":{...}}]}. */
    public static void writeForApp(AppSession session, int appId) throws JSONException {
        String pageJson = AppPreferences.getPageJsonInfo();
        if (TextUtils.isEmpty(pageJson)) {
            return;
        }
        // Malformed text makes new JSONObject throw JSONException to the caller, while a missing
        // values array just ends the copy.
        JSONArray pages = new JSONObject(pageJson).optJSONArray("values");
        if (pages == null) {
            return;
        }
        for (int i = 0; i < pages.length(); i++) {
            // An entry without nameValuePairs throws and stops the loop, leaving earlier pages
            // saved. A missing page_id gives 0. For example, {"page_id":3,"page_name":"Home"}
            // saves page 3 for appId under the name Home.
            JSONObject page = pages.getJSONObject(i).getJSONObject("nameValuePairs");
            SeriesChannelNameDao.saveChannelName(session, page.optInt("page_id"), appId, page.optString("page_name"));
        }
    }
}
