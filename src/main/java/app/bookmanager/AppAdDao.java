/*
 * Stores the app's ad entries in the local app_ad table and reads them back. saveAppAds replaces
 * the whole table with the given list. loadAppAds reads every row back into AdInfo objects and
 * regroups the three image URLs into an AdLogoUrls value. Both work through the AppSession passed
 * in, so the caller owns the database handle; apart from its single instance, the class keeps no
 * state.
 */
package app.bookmanager;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;

import com.bravano.vvportal.datasource.bean.AppInfoRespBean;

import java.util.ArrayList;
import java.util.List;

import app.model2.AppSession;

/**
 * app ad
 */
public class AppAdDao {

    /**
     * Lazily created single instance; it is volatile so that the double-checked locking in
     * getInstance hands other threads a fully built object.
     */
    private static volatile AppAdDao instance;

    /**
     * The outer null check skips the lock once the instance exists; the inner check stops two
     * threads that both saw null from each building an instance.
     */
    public static AppAdDao getInstance() {
        if (instance == null) {
            synchronized (AppAdDao.class) {
                if (instance == null) {
                    instance = new AppAdDao();
                }
            }
        }
        return instance;
    }

    private AppAdDao() {
    }

    /**
     * The Range lint warning is about getColumnIndex returning -1 for an unknown name; the
     * suppression relies on every name below being a column of app_ad.
     */
    @SuppressLint("Range")
    public List<AppInfoRespBean.AdInfo> loadAppAds(AppSession session) {
        // Never null: an empty table or a null cursor gives an empty list.
        List<AppInfoRespBean.AdInfo> list = new ArrayList<>();
        // No filter and no ordering, so ads come back in whatever order the database returns them.
        Cursor cursor = session.queryTable("app_ad", null, null, null, null, null, null);
        AppInfoRespBean.AdInfo adInfo;
        AppInfoRespBean.AdInfo.AdLogoUrls logoUrls;
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // The columns are read as full, normal, pad, in the order the AdLogoUrls
                // constructor takes them; saveAppAds writes the same three fields of imageUrls.
                logoUrls = new AppInfoRespBean.AdInfo.AdLogoUrls(
                        cursor.getString(cursor.getColumnIndex("image_url_full")),
                        cursor.getString(cursor.getColumnIndex("image_url")),
                        cursor.getString(cursor.getColumnIndex("image_url_pad"))
                );
                // The argument order must match the constructor: link URL, logo URLs, duration as
                // a long, the three status ints, logo URL, and memo as an int.
                adInfo = new AppInfoRespBean.AdInfo(
                        cursor.getString(cursor.getColumnIndex("link_url")),
                        logoUrls,
                        cursor.getLong(cursor.getColumnIndex("duration")),
                        cursor.getInt(cursor.getColumnIndex("skip_status")),
                        cursor.getInt(cursor.getColumnIndex("link_status")),
                        cursor.getInt(cursor.getColumnIndex("logo_status")),
                        cursor.getString(cursor.getColumnIndex("logo_url")),
                        cursor.getInt(cursor.getColumnIndex("memo"))
                );
                list.add(adInfo);
            }
        }
        // Reached whether or not a cursor came back; the cursor is handed to the session to
        // release rather than closed here.
        session.closeCursor(cursor);
        return list;
    }

    public void saveAppAds(AppSession session, List<AppInfoRespBean.AdInfo> appAds) {
        // The "1=1" clause matches every row, so the old ads are wiped before the inserts; an
        // empty list leaves the table empty.
        session.deleteRows("app_ad", "1=1", null);

        // One ContentValues is reused for every ad; clear() at the top of each pass keeps values
        // of the previous ad out of the next row.
        ContentValues adValue = new ContentValues();
        for (AppInfoRespBean.AdInfo adInfo : appAds) {
            adValue.clear();
            adValue.put("link_url", adInfo.linkUrl);
            adValue.put("image_url_full", adInfo.imageUrls.imageUrlFull);
            adValue.put("image_url", adInfo.imageUrls.imageUrl);
            adValue.put("image_url_pad", adInfo.imageUrls.imageUrlPad);
            adValue.put("duration", adInfo.duration);
            adValue.put("skip_status", adInfo.skipStatus);
            adValue.put("link_status", adInfo.linkStatus);
            adValue.put("logo_status", adInfo.logoStatus);
            adValue.put("logo_url", adInfo.logoUrl);
            adValue.put("memo", adInfo.memo);
            session.insertRow("app_ad", null, adValue);
        }
    }
}
