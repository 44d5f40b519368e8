/*
 * Links web URL items to a series and an app in the rel_web_url_series table. saveWebUrlSeries
 * either replaces or adds to the rows for a series id and app id. Each row copies the item's
 * fields plus the app id and a status value. clearSecondaryWebUrlSeries removes rows by that
 * status value.
 */
package app.bookmanager;

import android.content.ContentValues;

import app.model2.AppSession;
import com.bravano.vvportal.datasource.bean.CmnItem;

import java.util.List;

public class RelWebUrlSeriesDao {
    private static volatile RelWebUrlSeriesDao instance;

    private RelWebUrlSeriesDao() {
    }

    public static RelWebUrlSeriesDao getInstance() {
        if (instance == null) {
            synchronized (RelWebUrlSeriesDao.class) {
                if (instance == null) {
                    instance = new RelWebUrlSeriesDao();
                }
            }
        }
        return instance;
    }

    private void fillWebUrlValues(ContentValues initialValues, CmnItem cmnItem, int appId, int argStatus) {
        // Clearing first means the shared ContentValues holds only this item's columns.
        initialValues.clear();
        initialValues.put("web_url_id", cmnItem.id);
        initialValues.put("series_id", cmnItem.seriesId);
        initialValues.put("service_id", cmnItem.serviceId);
        initialValues.put("service_type", cmnItem.serviceType);
        initialValues.put("web_order", cmnItem.order);
        initialValues.put("app_id", appId);
        initialValues.put("series_secondary_status", argStatus);
    }

    public void saveWebUrlSeries(AppSession session, int ssId, List<CmnItem> cmnItemList, int appId, int argStatus, boolean keepExisting) {
        // With keepExisting false, the rows for this series and app are deleted first, so the new
        // list replaces them. With keepExisting true, the items are added alongside the stored
        // rows. The delete uses ssId, while each inserted row takes series_id from its own item.
        if (!keepExisting) session.deleteRows("rel_web_url_series", "series_id =? AND app_id =?", new String[]{String.valueOf(ssId), String.valueOf(appId)});
        ContentValues initialValues = new ContentValues();
        for (CmnItem cmnItem : cmnItemList) {
            fillWebUrlValues(initialValues, cmnItem, appId, argStatus);
            session.insertRow("rel_web_url_series", "series_id", initialValues);
        }
    }

    public void clearSecondaryWebUrlSeries(AppSession session) {
        // Removes the rows of every series and app whose stored status is 16, the value
        // saveWebUrlSeries writes from argStatus.
        session.deleteRows("rel_web_url_series", "series_secondary_status =?", new String[]{String.valueOf(16)});
    }
}
