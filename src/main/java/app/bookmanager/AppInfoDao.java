/*
 * Writes the app's id, banner url and logo url into app_info one column at a time, so each save
 * leaves the other columns as they were. save() first updates every row and inserts only when
 * nothing changed, so whichever save runs first on an empty table creates the row.
 */
package app.bookmanager;

import android.content.ContentValues;

import app.model2.AppSession;

/**
 * The app's own record in the database (table app_info, one row): its id, banner and logo as the
 * last app info gave them.
 */
public class AppInfoDao {
    private static final AppInfoDao instance = new AppInfoDao();

    public static AppInfoDao getInstance() {
        return instance;
    }

    private AppInfoDao() {
    }

    public void saveAppId(AppSession session, int appId) {
        ContentValues values = new ContentValues();
        values.put("app_id", appId);
        save(session, values);
    }

    public void saveBannerUrl(AppSession session, String url) {
        ContentValues values = new ContentValues();
        values.put("app_banner", url);
        save(session, values);
    }

    public void saveLogoUrl(AppSession session, String url) {
        ContentValues values = new ContentValues();
        values.put("app_logo", url);
        save(session, values);
    }

    /** Updates the one row, or writes it when there is none yet. */
    private void save(AppSession session, ContentValues values) {
        // With a null where clause the update covers every row, so a return of 0 means the table
        // is empty.
        if (session.updateRows("app_info", values, null, null) == 0) {
            session.insertRow("app_info", null, values);
        }
    }
}
