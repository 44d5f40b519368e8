/*
 * Persists app settings, server-supplied app configuration, account details and small per-user
 * records in one private SharedPreferences file that is opened once when the class loads. Most
 * members are thin typed getters and setters over fixed keys, and each getter supplies its own
 * default when its key is absent. saveAppInfo writes dozens of those keys from one server response
 * in a single editor, and a few methods also copy values into BaseApplication.instance.appConfig
 * so the in-memory config matches what is stored. Several helpers keep JSON text under one key and
 * change it by read-modify-write: lists of one-key objects (VIP dialog times, word-book MD5s), a
 * flat object of ints, a set of user ids, and a Gson-encoded UserBook list. Writes use apply(), so
 * later reads see them at once while the disk write happens in the background.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;

import com.domainname.app.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.datasource.bean.AppInfoRespBean;
import com.bravano.vvportal.fragment.VipOnlineTipsFragment;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import book.UserBook;
import app.log.AppLogger;

/**
 * Holds only static state and static methods; every method reads or writes the single prefs store
 * below.
 */
public final class AppPreferences {
    /**
     * The store behind every method here; it is public, so other code can read or edit it directly
     * with the same keys.
     */
    public static SharedPreferences prefs;
    /**
     * Assigned by getUserBooks and addUserBook on each call; updateUserBook relies on its own
     * earlier getUserBooks call having set it before it serialises.
     */
    private static Gson gson;

    static {
        // Runs on first use of the class, so BaseApplication.instance must already be set; if it
        // is null the initializer throws and the class fails to load. MODE_PRIVATE keeps the file
        // readable only by this app.
        prefs = BaseApplication.instance.getSharedPreferences("com.bravano.vvportal", Context.MODE_PRIVATE);
    }


    public static boolean isRequestSsl() {
        // Defaults to true, so requests use SSL until disableRequestSsl has stored false.
        return prefs.getBoolean("request_ssl", true);
    }

    public static void disableRequestSsl() {
        // apply() updates the in-memory map at once and writes to disk in the background, so a
        // later isRequestSsl in the same process already sees false.
        prefs.edit().putBoolean("request_ssl", false).apply();
    }


    public static void enableApp() {
        prefs.edit().putBoolean("app_enable", true).apply();
    }

    public static boolean isAppEnable() {
        // False until enableApp has stored true on this install.
        return prefs.getBoolean("app_enable", false);
    }

    public static long getLastClickTime() {
        // 0 when no click was ever stored, so a caller subtracting it from the current time gets a
        // very large gap on first use.
        return prefs.getLong("last_click_time", 0);
    }

    public static void setLastClickTime(long time) {
        prefs.edit().putLong("last_click_time", time).apply();
    }

    public static int getOrgStatus() {
        // Written by saveAppInfo from bean.orgStatus; 0 comes back only before the first app info
        // is saved.
        return prefs.getInt("ORG_STATUS", 0);
    }

    public static int getAppPageShowType() {
        // saveAppInfo fills this key from bean.subType rather than from a field of a matching
        // name.
        return prefs.getInt("app_page_show_type", 0);
    }

    public static int getLearnPageStatus() {
        return prefs.getInt("LEARN_PAGE_STATUS", 0);
    }


    public static void setPackagePage(int page) {
        prefs.edit().putInt("package_page", page).apply();
    }

    public static int getPackagePage() {
        return prefs.getInt("package_page", 0);
    }

    public static String getOldVersion() {
        // Falls back to the running app's versionName, or "" when that is null, so before
        // setOldVersion has ever run the stored old version equals the current one.
        String currentVersion = BaseApplication.instance.appConfig.versionName;
        return prefs.getString("old_version", currentVersion == null ? "" : currentVersion);
    }

    public static void setOldVersion(String v) {
        prefs.edit().putString("old_version", v).apply();
    }

    public static String getLastSrcVersion() {
        return prefs.getString("last_src_version", "");
    }

    public static void setLastSrcVersion(String version) {
        prefs.edit().putString("last_src_version", version).apply();
    }

    /**
     * 检查更新弹出提示框，版本号
     */
    public static String getShownUpdateDialogVersion() {
        // Empty until setShownUpdateDialogVersion stores a version, so comparing it with any
        // non-empty version finds them different.
        return prefs.getString("shown_update_dialog_version", "");
    }

    public static void setShownUpdateDialogVersion(String version) {
        prefs.edit().putString("shown_update_dialog_version", version).apply();
    }

    /**
     * 检查更新弹出提示框，本地版本号
     */
    public static String getShownUpdateDialogLocalVersion() {
        // Kept under its own key, separate from the remote version above; empty until its setter
        // runs.
        return prefs.getString("shown_update_dialog_local_version", "");
    }

    public static void setShownUpdateDialogLocalVersion(String version) {
        prefs.edit().putString("shown_update_dialog_local_version", version).apply();
    }

    public static int getAppSpecialBugVersionCode() {
        // -1 comes back only while setAppSpecialBugVersionCode has never stored a code.
        return prefs.getInt("app_special_bug_version_code", -1);
    }

    public static void setAppSpecialBugVersionCode(int code) {
        prefs.edit().putInt("app_special_bug_version_code", code).apply();
    }

    public static int getAppSpecialVersionCode() {
        return prefs.getInt("app_special_version_code", -1);
    }

    public static void setAppSpecialVersionCode(int code) {
        prefs.edit().putInt("app_special_version_code", code).apply();
    }

    public static int getDoubleSpeedStatus() {
        // Defaults to 1 when absent; saveAppInfo overwrites it from bean.doubleSpeedStatus.
        return prefs.getInt("double_speed_status", 1);
    }

    public static int getWidsomStatus() {
        return prefs.getInt("widsom_status", -1);
    }

    public static String getPageJsonInfo() {
        // Raw JSON text from bean.pageJsonInfo, returned unparsed; empty when unset.
        return prefs.getString("page_json_info", "");
    }

    public static String getStSecretKey() {
        // Unlike most string getters here, these default to null, so callers must handle null when
        // app info was never saved or a bean field was null.
        return prefs.getString("st_secret_key", null);
    }

    public static String getXfStatus() {
        return prefs.getString("xf_status", null);
    }

    public static String getXfAppId() {
        return prefs.getString("xf_app_id", null);
    }

    public static String getVipServiceUrl() {
        return prefs.getString("vip_service_url", null);
    }

    public static String getAutoRenewalUrl() {
        return prefs.getString("auto_renewal_url", null);
    }

    public static String getXxlBaseUrl() {
        // Filled by saveAppInfo from bean.baseUrl.
        return prefs.getString("xxl_base_url", null);
    }

    public static String getStAppKey() {
        return prefs.getString("st_app_key", null);
    }

    public static String getAppGuid() {
        return prefs.getString("app_guid", null);
    }

    public static int getAppMemberGradeEnable() {
        return prefs.getInt("app_member_grade_enable", 0);
    }

    public static int getAppMemberGradeCoin() {
        // The key is spelled "app_member_grade_conin" both here and in saveAppInfo; the two must
        // keep the same spelling or this getter returns its default 0.
        return prefs.getInt("app_member_grade_conin", 0);
    }

    public static String getAppFifingNo() {
        return prefs.getString("app_fifing_no", null);
    }

    public static String getAppFifingUrl() {
        return prefs.getString("app_fifing_url", null);
    }

    public static int getIsRecharge() {
        return prefs.getInt("is_recharge", 0);
    }

    public static int getArLogin() {
        // The AR defaults differ (2 here and for AR_SCAN_STATUS, 1 for AR_LOGIN_STYLE) and apply
        // only while saveAppInfo has not written the key.
        return prefs.getInt("AR_LOGIN", 2);
    }

    public static int getArScanStatus() {
        return prefs.getInt("AR_SCAN_STATUS", 2);
    }

    public static int getArLoginStyle() {
        return prefs.getInt("AR_LOGIN_STYLE", 1);
    }

    public static String getH5Domain() {
        return prefs.getString("H5_DOMAIN", null);
    }

    public static String getCurVersion() {
        // null until setCurVersion stores a value.
        return prefs.getString("cur_version", null);
    }

    public static void setCurVersion(String ver) {
        prefs.edit().putString("cur_version", ver).apply();
    }

    public static int getSetting021() {
        return prefs.getInt("021", 0);
    }

    public static int getSetting022() {
        return prefs.getInt("022", 0);
    }

    public static JSONObject getSetting023Object() {
        try {
            // Parses the text saveAppInfo stores as String.valueOf(bean.personalConfig).
            return new JSONObject(prefs.getString("023", ""));
        } catch (Exception e) {
            // Both an unset key (the empty string) and text that is not a JSON object, for example
            // "null", make the constructor throw, so callers always get an object, possibly empty.
            return new JSONObject();
        }
    }

    public static int getSetting026() {
        // saveAppInfo writes this key from bean.haveIddass; 5 is used only while it has never been
        // saved.
        return prefs.getInt("026", 5);
    }

    public static int getSetting027() {
        return prefs.getInt("027", 5);
    }

    public static String getSetting028() {
        return prefs.getString("028", "");
    }

    public static String getSetting029() {
        return prefs.getString("029", "");
    }

    public static String getSetting030() {
        return prefs.getString("030", "");
    }

    public static String getSetting035() {
        return prefs.getString("035", "");
    }

    public static String getSetting036() {
        return prefs.getString("036", "");
    }

    public static boolean isKeyAps() {
        return prefs.getBoolean("KEY_APS", false);
    }

    public static void setKeyAps(boolean keyAps) {
        prefs.edit().putBoolean("KEY_APS", keyAps).apply();
    }

    public static int getSetting032() {
        // -99 comes back only when saveAppInfo has never written the key; the same holds for 033,
        // 034, 037 and 038.
        return prefs.getInt("032", -99);
    }

    public static int getSetting033() {
        return prefs.getInt("033", -99);
    }

    public static int getSetting034() {
        return prefs.getInt("034", -99);
    }

    public static int getSetting037() {
        return prefs.getInt("037", -99);
    }

    public static int getSetting038() {
        return prefs.getInt("038", -99);
    }

    public static Float getSetting012() {
        // getFloat returns a primitive float that is boxed to Float here; the default is 1.0f.
        return prefs.getFloat("012", 1);
    }

    public static int getSetting001() {
        return prefs.getInt("001", -1);
    }

    public static int getSetting002() {
        return prefs.getInt("002", 0);
    }

    public static int getSetting031() {
        // -999 comes back only when 031 was never saved.
        return prefs.getInt("031", -999);
    }

    public static int getSetting003() {
        return prefs.getInt("003", 0);
    }

    public static int getSetting004() {
        // Color.BLACK, the opaque black ARGB int, when unset; saveAppInfo stores bean.setting004
        // as an int.
        return prefs.getInt("004", Color.BLACK);
    }

    public static int getSetting005() {
        return prefs.getInt("005", 10);
    }

    public static int getSetting006() {
        return prefs.getInt("006", Color.BLACK);
    }

    public static int getSetting007() {
        return prefs.getInt("007", 10);
    }

    public static int getSetting008() {
        return prefs.getInt("008", 1);
    }

    public static int getSetting009() {
        return prefs.getInt("009", 0xff888888);
    }

    public static String getSetting011() {
        // Returned as text, not as a parsed color int, unlike the int-valued neighbours.
        return prefs.getString("011", "#c1c1c1");
    }

    public static String getSetting013() {
        return prefs.getString("013", "");
    }

    public static int getSetting010() {
        return prefs.getInt("010", -1);
    }

    public static String getCoinName() {
        return prefs.getString("coin_name", "");
    }

    public static int getTokenStatus() {
        // -1 until saveAppInfo or setTokenStatus stores a status.
        return prefs.getInt("token_status", -1);
    }

    public static void setTokenStatus(int status) {
        prefs.edit().putInt("token_status", status).apply();
    }

    public static int getWebOpenStatus() {
        return prefs.getInt("web_open_status", 1);
    }

    public static String getAppHtmlDomain() {
        return prefs.getString("app_html_domain", null);
    }

    public static int getRelOtherAppId() {
        return prefs.getInt("rel_other_app_id", -1);
    }

    public static int getRelOtherPageId() {
        return prefs.getInt("rel_other_page_id", -1);
    }

    public static int getAppChannelStatus() {
        return prefs.getInt("app_channel_status", 0);
    }

    public static int getRelOtherCompanyId() {
        return prefs.getInt("rel_other_company_id", -1);
    }

    public static int getSearchStatus() {
        return prefs.getInt("search_status", 1);
    }

    public static String getSearchText() {
        return prefs.getString("search_text", "");
    }

    public static String getForceUpdateVersion() {
        // Version strings here default to "-1" rather than to an empty string when no app info has
        // been saved.
        return prefs.getString("force_update_version", "-1");
    }

    public static String getSuggestUpdateVersion() {
        return prefs.getString("suggest_update_version", "-1");
    }

    public static int getUpdateFlag() {
        return prefs.getInt("update_flag", 0);
    }

    public static String getUpdateUrl() {
        return prefs.getString("update_url", "");
    }

    public static int getMsgShowState() {
        return prefs.getInt("msg_show_state", 1);
    }

    public static int getWxAutoRegister() {
        return prefs.getInt("wx_auto_register", -1);
    }

    public static int getScanShowState() {
        return prefs.getInt("scan_show_state", 1);
    }

    public static String getWmData() {
        // null until setWmData stores text; data, audio and H5 values each have their own key.
        return prefs.getString("wm_data", null);
    }

    public static String getWmAudio() {
        return prefs.getString("wm_audio", null);
    }

    public static String getWmH5() {
        return prefs.getString("wm_h5", null);
    }

    public static void setWmData(String wm_data) {
        prefs.edit().putString("wm_data", wm_data).apply();
    }

    public static void setWmAudio(String wm_audio) {
        prefs.edit().putString("wm_audio", wm_audio).apply();
    }

    public static void setWmH5(String wm_h5) {
        prefs.edit().putString("wm_h5", wm_h5).apply();
    }

    /** Whether the word page shows its tips for this user (1 shown, 0 hidden). */
    public static int getWordTipCount(String userId) {
        // The key is "wm_tip_" plus the user id, so userId "42" reads "wm_tip_42"; a user with
        // nothing stored gets 0.
        return prefs.getInt("wm_tip_" + userId, 0);
    }

    public static void saveWordUserTip(String userId, int count) {
        // Overwrites this user's key only; other users' wm_tip_ keys are untouched.
        prefs.edit().putInt("wm_tip_" + userId, count).apply();
    }

    public static void setAppType(int type) {
        // Only the stored value changes; applyAppType also copies the type into appConfig.
        prefs.edit().putInt("app_type", type).apply();
    }

    private static void setVipDialogTimesJson(String json) {
        prefs.edit().putString("app_vip_dialog_times_jsdata", json).apply();
    }

    private static String getVipDialogTimesJson() {
        // null when nothing was saved, which sends saveVipDialogTime to its fresh-array branch.
        return prefs.getString("app_vip_dialog_times_jsdata", null);
    }

    private static void setAppVipExpDialogTimesJson(String json) {
        // The key spelling "app_vip_exp_dailog_times_jsdata" must match getVipExpDialogTimesJson
        // exactly, or saves and reads would use different entries.
        prefs.edit().putString("app_vip_exp_dailog_times_jsdata", json).apply();
    }

    private static String getVipExpDialogTimesJson() {
        return prefs.getString("app_vip_exp_dailog_times_jsdata", null);
    }

    /**
     * 保存用户下次弹窗时间，数据为 [{key: time}, ...]
     */
    public static void saveVipDialogTime(String key, String time) {
        // Keeps a JSON array of one-key objects. Example: stored [{"a":"1"}] and
        // saveVipDialogTime("b","2") give [{"a":"1"},{"b":"2"}]; then saveVipDialogTime("a","3")
        // rewrites the first object to give [{"a":"3"},{"b":"2"}]. The log suffix letters A, B, c
        // and E mark which branch ran.
        try {
            String localJson = getVipDialogTimesJson();
            String result;
            // Null or empty text skips parsing; the else branch starts a new array with org.json
            // instead.
            if (localJson != null && !localJson.isEmpty()) {
                // fastjson parses the stored array; text that is not a JSON array throws and is
                // caught below, leaving the stored value as it was.
                com.alibaba.fastjson.JSONArray array = com.alibaba.fastjson.JSON.parseArray(localJson);
                if (!array.isEmpty()) {
                    // Scans the objects in order and updates the first one that contains key.
                    for (int i = 0; i < array.size(); i++) {
                        com.alibaba.fastjson.JSONObject item = array.getJSONObject(i);
                        if (item.containsKey(key)) {
                            item.put(key, time);
                            // Saves and returns at once, so the shared write of result at the end
                            // is not reached on this path.
                            setVipDialogTimesJson(array.toString());
                            AppLogger.logInfo(VipOnlineTipsFragment.TAG,
                                    " >>> \u4fdd\u5b58\u7528\u6237\u4e0b\u6b21\u5f39\u7a97\u65f6\u95f4. B"
                                    + array.toString());
                            return;
                        }
                    }
                    // No object held key: append a new one-key object, save and return.
                    com.alibaba.fastjson.JSONObject item = new com.alibaba.fastjson.JSONObject();
                    item.put(key, time);
                    array.add(item);
                    setVipDialogTimesJson(array.toString());
                    AppLogger.logInfo(VipOnlineTipsFragment.TAG,
                            " >>> \u4fdd\u5b58\u7528\u6237\u6b21\u5f39\u7a97\u65f6\u95f4. E" + array.toString());
                    return;
                }
                // Reached when the stored text parsed to an empty array such as "[]"; the new
                // object is saved through result after the branch.
                com.alibaba.fastjson.JSONObject item = new com.alibaba.fastjson.JSONObject();
                item.put(key, time);
                array.add(item);
                AppLogger.logInfo(VipOnlineTipsFragment.TAG,
                        " >>> \u4fdd\u5b58\u7528\u6237\u6b21\u5f39\u7a97\u65f6\u95f4. c" + array.toString());
                result = array.toString();
            } else {
                // org.json builds the first entry; its put throws the checked JSONException, which
                // the catch below also covers.
                JSONArray array = new JSONArray();
                JSONObject object = new JSONObject();
                object.put(key, time);
                array.put(object);
                AppLogger.logInfo(VipOnlineTipsFragment.TAG,
                        " >>> \u4fdd\u5b58\u7528\u6237\u4e0b\u6b21\u5f39\u7a97\u65f6\u95f4. A" + array.toString());
                result = array.toString();
            }
            // Only the two fall-through branches reach this write.
            setVipDialogTimesJson(result);
        } catch (Exception e) {
            // Any failure is swallowed, so the caller gets no signal and the stored text stays as
            // last written.
            e.getMessage();
        }
    }

    /**
     * 保存用户下次弹窗时间（过期提示），数据为 [{key: time}, ...]
     */
    public static void saveVipExpDialogTime(String key, String time) {
        // Same flow as saveVipDialogTime but over app_vip_exp_dailog_times_jsdata, so expiry
        // reminder times and ordinary dialog times are kept under separate keys.
        try {
            String localJson = getVipExpDialogTimesJson();
            String result;
            if (localJson != null && !localJson.isEmpty()) {
                com.alibaba.fastjson.JSONArray array = com.alibaba.fastjson.JSON.parseArray(localJson);
                if (!array.isEmpty()) {
                    for (int i = 0; i < array.size(); i++) {
                        com.alibaba.fastjson.JSONObject item = array.getJSONObject(i);
                        if (item.containsKey(key)) {
                            item.put(key, time);
                            setAppVipExpDialogTimesJson(array.toString());
                            AppLogger.logInfo(VipOnlineTipsFragment.TAG,
                                    " >>> \u4fdd\u5b58\u7528\u6237\u4e0b\u6b21\u5f39\u7a97\u65f6\u95f4. B"
                                    + array.toString());
                            return;
                        }
                    }
                    com.alibaba.fastjson.JSONObject item = new com.alibaba.fastjson.JSONObject();
                    item.put(key, time);
                    array.add(item);
                    // The new entry is saved here and the method returns, skipping the shared
                    // write at the end.
                    setAppVipExpDialogTimesJson(array.toString());
                    AppLogger.logInfo(VipOnlineTipsFragment.TAG,
                            " >>> \u4fdd\u5b58\u7528\u6237\u6b21\u5f39\u7a97\u65f6\u95f4. E" + array.toString());
                    return;
                }
                com.alibaba.fastjson.JSONObject item = new com.alibaba.fastjson.JSONObject();
                item.put(key, time);
                array.add(item);
                AppLogger.logInfo(VipOnlineTipsFragment.TAG,
                        " >>> \u4fdd\u5b58\u7528\u6237\u6b21\u5f39\u7a97\u65f6\u95f4. c" + array.toString());
                result = array.toString();
            } else {
                JSONArray array = new JSONArray();
                JSONObject object = new JSONObject();
                object.put(key, time);
                array.put(object);
                AppLogger.logInfo(VipOnlineTipsFragment.TAG,
                        " >>> \u4fdd\u5b58\u7528\u6237\u4e0b\u6b21\u5f39\u7a97\u65f6\u95f4. A" + array.toString());
                result = array.toString();
            }
            setAppVipExpDialogTimesJson(result);
        } catch (Exception e) {
            e.getMessage();
        }
    }

    public static String getVipExpDialogTime(String key) {
        // Returns the value of the first object that contains key, read with getString, so a
        // number stored there comes back as its text.
        try {
            String localJson = getVipExpDialogTimesJson();
            if (localJson != null && !localJson.isEmpty()) {
                com.alibaba.fastjson.JSONArray array = com.alibaba.fastjson.JSON.parseArray(localJson);
                AppLogger.logInfo(VipOnlineTipsFragment.TAG, " >>> Local Json Data== " + array.toString());
                if (!array.isEmpty()) {
                    for (int i = 0; i < array.size(); i++) {
                        com.alibaba.fastjson.JSONObject item = array.getJSONObject(i);
                        if (item.containsKey(key)) {
                            return item.getString(key);
                        }
                    }
                }
            }
        } catch (Exception e) {}
        // null covers no stored text, no matching key and any parse failure alike.
        return null;
    }

    /** The time saved by saveVipDialogTime for key, or null when none (or on a parse error). */
    public static String getVipDialogTime(String key) {
        // Same lookup as getVipExpDialogTime without logging; an empty parsed array just makes the
        // loop run zero times.
        try {
            String localJson = getVipDialogTimesJson();
            if (localJson != null && !localJson.isEmpty()) {
                com.alibaba.fastjson.JSONArray array = com.alibaba.fastjson.JSON.parseArray(localJson);
                for (int i = 0; i < array.size(); i++) {
                    if (array.getJSONObject(i).containsKey(key)) return array.getJSONObject(i).getString(key);
                }
            }
        } catch (Exception e) {}
        return null;
    }

    public static int getAppType() {
        // 3 comes back until setAppType or saveAppInfo has stored a type.
        return prefs.getInt("app_type", 3);
    }

    public static int getCategoryType() {
        // 1 until markCategoryType or saveAppInfo stores a value; both write 2.
        return prefs.getInt("category_type", 1);
    }

    public static void markCategoryType(int type) {
        // Writes the constant 2 and sets appConfig.categoryType to the same 2, keeping the stored
        // and in-memory values equal.
        prefs.edit().putInt("category_type", 2).apply();
        BaseApplication.instance.appConfig.categoryType = 2;
    }

    public static void syncAppIdentity() {
        // Missing parts read as empty strings, so appConfig.updateIdentity receives "" rather than
        // null before saveAppIdentity has run.
        String is = getAppIs();
        String ts = getAppTs();
        String tstd = getAppTstd();
        BaseApplication.instance.appConfig.updateIdentity(is, ts, tstd);
    }

    public static void saveAppIdentity(String is, String ts, String tstd) {
        // All three keys go into one editor and one apply, so a reader never sees only some of
        // them changed.
        prefs.edit().putString("app_is", is).putString("app_ts", ts).putString("app_tstd", tstd).apply();
        // Copies the same values into appConfig so it matches storage without a later
        // syncAppIdentity.
        BaseApplication.instance.appConfig.updateIdentity(is, ts, tstd);
    }

    private static String getAppIs() {
        return prefs.getString("app_is", "");
    }

    private static String getAppTs() {
        return prefs.getString("app_ts", "");
    }

    private static String getAppTstd() {
        return prefs.getString("app_tstd", "");
    }

    public static void applyAppType(int type) {
        // Writes the preference first and then appConfig; saveAppInfo performs only the first of
        // these steps.
        setAppType(type);
        BaseApplication.instance.appConfig.setAppType(type);
    }

    public static void saveAppInfo(AppInfoRespBean bean) {
        // setAppType applies its own edit before the large editor below; appConfig's app type is
        // not changed here.
        setAppType(bean.appType);
        // One editor gathers every key and commits with a single apply at the end. Android treats
        // putString(key, null) as removing the key, so a null string field in the bean makes that
        // key's getter fall back to its default. category_type is always written as 2 here,
        // whatever the bean holds.
        prefs.edit().putInt("wx_auto_register", bean.wxAutoRegister).putInt("scan_show_state", bean.scanShowState)
                .putInt("msg_show_state", bean.msgShowState)
                .putInt("login_page_state", bean.loginPageState).putInt("category_type", 2)
                .putString("force_update_version", bean.forceVersion)
                .putString("suggest_update_version", bean.suggestVersion).putInt("update_flag", bean.updateFlag)
                .putString("update_url", bean.updateUrl).putInt("search_status", bean.searchStatus)
                .putString("search_text", bean.searchText)
                .putInt("web_open_status", bean.webOpenStatus).putString("app_html_domain", bean.appHtmlDomain)
                .putInt("rel_other_app_id", bean.relOtherAppId).putInt("rel_other_page_id", bean.relOtherPageId)
                .putInt("app_channel_status", bean.appChannelStatus).putInt("rel_other_company_id", bean.relOtherCompanyId)
                .putString("coin_name", bean.coinName).putInt("is_recharge", bean.isRecharge)
                .putInt("LEARN_REPORT_STATUS", bean.learnReportStatus)
                .putString("LEARN_REPORT_URL", bean.learnReportUrl).putInt("ASSIGNMENT_STATUS", bean.assignmentStatus)
                .putString("ASSIGNMENT_URL", bean.assignmentUrl).putInt("BABY_STATUS", bean.babyStatus)
                .putInt("SEND_USER_TAG", bean.sendUserTag)
                .putInt("GRADE_STATUS", bean.gradeStatus).putInt("STU_NUM_STATUS", bean.stuNumStatus)
                .putString("AGREEMENT_URL", bean.agreementUrl)
                .putString("PRIVACY_URL", bean.privacyUrl).putString("TRADING_URL", bean.tradingUrl)
                .putString("FEEDBACK_URL", bean.feedbackUrl)
                .putInt("STAT_POST_COUNT", bean.statPostCount)
                .putInt("SPLASH_AGREEMENT_PRIVACY_STATUS", bean.splashAgreementPrivacyStatus)
                .putString("SPLASH_AGREEMENT_PRIVACY_URL", bean.splashAgreementPrivacyUrl)
                .putString("VIP_BOOK_ICON", bean.vipBookIcon)
                .putString("VIP_MANUAL_URL", bean.vipManualUrl).putString("VIP_AGREEMENT_URL", bean.vipAgreementUrl)
                .putInt("LOGIN_TYPE", bean.loginType)
                .putInt("ORG_STATUS", bean.orgStatus).putInt("LEARN_PAGE_STATUS", bean.learnPageStatus)
                .putString("EXPLAIN_GUIDE_URL", bean.explainGuideUrl)
                .putInt("AR_LOGIN", bean.arLogin).putInt("AR_LOGIN_STYLE", bean.arLoginStyle)
                .putString("H5_DOMAIN", bean.h5Domain)
                .putInt("AR_SCAN_STATUS", bean.arScanStatus).putInt("001", bean.setting001)
                .putInt("002", bean.setting002).putInt("003", bean.setting003)
                .putInt("004", bean.setting004).putInt("005", bean.setting005).putInt("006", bean.setting006)
                .putInt("007", bean.setting007)
                .putInt("008", bean.setting008).putInt("009", bean.setting009).putInt("010", bean.setting010)
                .putString("011", bean.setting011)
                .putFloat("012", bean.setting012).putString("013", bean.setting013)
                .putBoolean("016", bean.setting016).putInt("021", bean.setting021)
                .putInt("022", bean.setting022).putString("023", String.valueOf(bean.personalConfig))
                .putInt("026", bean.haveIddass)
                .putInt("027", bean.setting027).putString("028", bean.setting028).putString("029", bean.setting029)
                .putString("030", bean.setting030)
                .putInt("031", bean.setting031).putInt("032", bean.setting032).putInt("034", bean.setting034)
                .putInt("033", bean.setting033)
                .putString("035", bean.setting035).putString("036", bean.setting036)
                .putInt("double_speed_status", bean.doubleSpeedStatus)
                .putInt("token_status", bean.tokenStatus).putInt("widsom_status", bean.widsomStatus)
                .putString("page_json_info", bean.pageJsonInfo)
                .putString("st_app_key", bean.stAppKey).putString("st_secret_key", bean.stSecretKey)
                .putString("xf_app_id", bean.stAppKey)
                .putString("xf_status", bean.xfStatus).putString("vip_service_url", bean.vipServiceUrl)
                .putString("auto_renewal_url", bean.autoRenewalUrl).putString("xxl_base_url", bean.baseUrl)
                .putString("app_guid", bean.appGuid).putInt("app_member_grade_enable", bean.appMemberGradeEnable)
                .putInt("app_member_grade_conin", bean.appMemberGradeCoin).putString("app_fifing_no", bean.appFifingNo)
                .putString("app_fifing_url", bean.appFifingUrl).putInt("app_page_show_type", bean.subType)
                .putInt("037", bean.setting037)
                .putInt("038", bean.setting038).putString("userInfoAgreementUrl", bean.userInfoAgreementUrl)
                .putString("infoShareAgreementUrl", bean.infoShareAgreementUrl)
                .putString("app_extend_ids_config", bean.appExtendIdsConfig).apply();
    }

    public static long getServerTime() {
        // When unset, returns the current device time in seconds, not milliseconds, so any stored
        // value must also be in seconds to compare with it.
        return prefs.getLong("server_time", System.currentTimeMillis() / 1000);
    }

    public static void setServerTime(long time) {
        prefs.edit().putLong("server_time", time).apply();
    }

    public static long getAppStartTime() {
        // Same seconds-based fallback: before setAppStartTime runs, the start time reads as now.
        return prefs.getLong("app_start_time", System.currentTimeMillis() / 1000);
    }

    public static void setAppStartTime(long startTime) {
        prefs.edit().putLong("app_start_time", startTime).apply();
    }

    public static void setAppStopTime(long stopTime) {
        prefs.edit().putLong("app_stop_time", stopTime).apply();
    }

    public static long getAppStopTime() {
        // Also falls back to now in seconds, so before a stop time is saved the gap between now
        // and the stop time is about zero.
        return prefs.getLong("app_stop_time", System.currentTimeMillis() / 1000);
    }

    public static long getMsgTime(int modeType) {
        // The key is "msg_time" plus the mode number, so modeType 2 uses "msg_time2"; 0 when that
        // mode has no time yet.
        return prefs.getLong("msg_time" + modeType, 0L);
    }

    public static void setMsgTime(int modeType, long time) {
        prefs.edit().putLong("msg_time" + modeType, time).apply();
    }

    public static int getPayMethodIndex() {
        return prefs.getInt("pay_method_index", 0);
    }

    public static void setPayMethodIndex(int index) {
        prefs.edit().putInt("pay_method_index", index).apply();
    }

    public static int getSeq() {
        return prefs.getInt("seq", 0);
    }

    public static void setSeq(int seq) {
        prefs.edit().putInt("seq", seq).apply();
    }

    public static int getLoginPageState() {
        // Defaults to 1; saveAppInfo fills it from bean.loginPageState.
        return prefs.getInt("login_page_state", 1);
    }

    public static String getMarketFlag() {
        return prefs.getString("market_flag", null);
    }

    public static void setMarketFlag(String flag) {
        prefs.edit().putString("market_flag", flag).apply();
    }

    public static boolean isOldDbDeleted() {
        // False until markOldDbDeleted stores true.
        return prefs.getBoolean("old_db_deleted", false);
    }

    public static void markOldDbDeleted() {
        prefs.edit().putBoolean("old_db_deleted", true).apply();
    }

    public static boolean isNotVersion22() {
        return prefs.getBoolean("is_not_version_2_2", false);
    }

    public static void setNotVersion22(boolean notVersion22) {
        prefs.edit().putBoolean("is_not_version_2_2", notVersion22).apply();
    }

    /** The app info's configuration items (AppInfoRespBean.ConfigItem), by type. */
    public static void setTitleConfig(String value) {
        prefs.edit().putString("title_config", value).apply();
    }

    public static void setThemeConfig(String value) {
        prefs.edit().putString("theme_config", value).apply();
    }

    public static void setTabConfig(String value) {
        prefs.edit().putString("tab_config", value).apply();
    }

    public static void setLaunchConfig(String value) {
        prefs.edit().putString("launch_config", value).apply();
    }

    public static void setMenuConfig(String value) {
        prefs.edit().putString("menu_config", value).apply();
    }

    public static void setServiceCode(String code) {
        prefs.edit().putString("service_code", code).apply();
    }

    public static boolean isMenuConfigEnabled() {
        return prefs.getBoolean("menu_config_enabled", false);
    }

    public static void setMenuConfigEnabled(boolean enabled) {
        prefs.edit().putBoolean("menu_config_enabled", enabled).apply();
    }

    public static boolean isTabConfigEnabled() {
        return prefs.getBoolean("tab_config_enabled", false);
    }

    public static void setTabConfigEnabled(boolean enabled) {
        prefs.edit().putBoolean("tab_config_enabled", enabled).apply();
    }

    /** The device token pair registered by data/setToken, with the server's time for it. */
    public static void saveToken(String key, String token, String time) {
        // Three keys in one apply, then appConfig.token is set so the in-memory token matches
        // without rereading.
        prefs.edit().putString("token_key", key).putString("token", token).putString("token_time", time).apply();
        BaseApplication.instance.appConfig.token = token;
    }

    public static String getToken() {
        // Returns an empty string, not null, when no token was saved.
        return prefs.getString("token", "");
    }

    /** The current app's id, type, banner and logo from the last app info (ResponseParser.saveAppInfo). */
    public static void setAppId(int appId) {
        prefs.edit().putInt("app_id", appId).apply();
    }

    public static void setAppVersion(int appType) {
        prefs.edit().putInt("app_version", appType).apply();
    }

    public static void setAppBanner(String url) {
        prefs.edit().putString("app_banner", url).apply();
    }

    public static void setAppLogo(String url) {
        prefs.edit().putString("app_logo", url).apply();
    }

    /** The format of the stored purchase list (2 once it was reloaded in the current format). */
    public static int getBuyListVersion() {
        return prefs.getInt("buy_list_version", 0);
    }

    public static void setBuyListVersion(int version) {
        prefs.edit().putInt("buy_list_version", version).apply();
    }

    public static boolean isSetting016() {
        // Defaults to true, unlike 014 and 015; saveAppInfo writes 016 from bean.setting016.
        return prefs.getBoolean("016", true);
    }

    public static boolean isSetting015() {
        return prefs.getBoolean("015", false);
    }

    public static void setSetting015(boolean b) {
        prefs.edit().putBoolean("015", b).apply();
    }

    public static boolean isSetting014() {
        return prefs.getBoolean("014", false);
    }

    public static void setSetting014(boolean b) {
        prefs.edit().putBoolean("014", b).apply();
    }

    public static int getVersion219Stuff() {
        return prefs.getInt("version_2_19_stuff", 0);
    }

    public static void setVersion219Stuff(int state) {
        prefs.edit().putInt("version_2_19_stuff", state).apply();
    }

    public static void setDeviceDefaultOrientation(int state) {
        prefs.edit().putInt("device_default_orientation", state).apply();
    }

    public static int getDeviceDefaultOrientation() {
        // ORIENTATION_UNDEFINED (0) comes back while no orientation has been recorded.
        return prefs.getInt("device_default_orientation", Configuration.ORIENTATION_UNDEFINED);
    }

    public static boolean isOpenTypeShowForce() {
        return prefs.getBoolean("open_type_show_force", false);
    }

    public static void setOpenTypeShowForce(boolean openTypeShowForce) {
        prefs.edit().putBoolean("open_type_show_force", openTypeShowForce).apply();
    }

    public static void setStatisticSendCount(int count) {
        prefs.edit().putInt("statistic_send_count", count).apply();
    }

    public static int getStatisticSendCount() {
        return prefs.getInt("statistic_send_count", 0);
    }

    public static long getStatisticSendTime() {
        // Seconds-based current time when unset, so the elapsed time since the last send reads as
        // zero on first use.
        return prefs.getLong("statistic_send_time", System.currentTimeMillis() / 1000);
    }

    public static void setStatisticSendTime(long time) {
        prefs.edit().putLong("statistic_send_time", time).apply();
    }

    public static void saveCompanyInfo(String name, String logo, String tel, String mail) {
        // Four keys are saved in one apply; getCompanyInfo returns them in the same order.
        prefs.edit()
                .putString("company_name", name)
                .putString("company_logo", logo)
                .putString("company_tel", tel)
                .putString("company_mail", mail).apply();
    }

    public static String[] getCompanyInfo() {
        // Index 0 is name, 1 logo, 2 tel and 3 mail; each is "" when unset, so the array always
        // holds four non-null strings.
        return new String[]{
                prefs.getString("company_name", ""),
                prefs.getString("company_logo", ""),
                prefs.getString("company_tel", ""),
                prefs.getString("company_mail", "")
        };
    }

    public static long getCompanyTime() {
        return prefs.getLong("company_time", 0);
    }

    public static void setCompanyTime(long time) {
        prefs.edit().putLong("company_time", time).apply();
    }

    public static void setAppInfoTime(long time) {
        prefs.edit().putLong("get_app_info_time", time).apply();
    }

    public static long getAppInfoTime() {
        // 0 when app info was never fetched, so the current time minus this value is large.
        return prefs.getLong("get_app_info_time", 0);
    }

    public static int getCustomVipPageId() {
        // -1 until setCustomVipPageId stores an id.
        return prefs.getInt("CUSTOM_VIP_PAGE_ID", -1);
    }

    public static void setCustomVipPageId(int id) {
        prefs.edit().putInt("CUSTOM_VIP_PAGE_ID", id).apply();
    }

    public static String getPrivacyUrl() {
        return prefs.getString("PRIVACY_URL", "");
    }

    public static String getAgreementUrl() {
        return prefs.getString("AGREEMENT_URL", "");
    }

    public static String getTradingUrl() {
        return prefs.getString("TRADING_URL", "");
    }

    public static String getVipManualUrl() {
        return prefs.getString("VIP_MANUAL_URL", "");
    }

    public static String getFeedbackUrl() {
        return prefs.getString("FEEDBACK_URL", "");
    }

    public static String getVipAgreementUrl() {
        return prefs.getString("VIP_AGREEMENT_URL", "");
    }

    public static String getAccountAc() {
        return prefs.getString("account_ac", "");
    }


    public static String getAccountPn() {
        return prefs.getString("account_pn", "");
    }

    public static String getAccountMail() {
        return prefs.getString("account_mail", "");
    }

    public static int getAccountWx() {
        return prefs.getInt("account_wx", 0);
    }

    public static int getAccountQq() {
        return prefs.getInt("account_qq", 0);
    }

    public static int getAccountHasPwd() {
        return prefs.getInt("account_haspwd", 0);
    }

    public static void setAccountAc(String ac) {
        prefs.edit().putString("account_ac", ac).apply();
    }


    public static void setAccountPn(String pn) {
        prefs.edit().putString("account_pn", pn).apply();
    }

    public static void setAccountMail(String mail) {
        prefs.edit().putString("account_mail", mail).apply();
    }

    public static void setAccountWx(int wx) {
        prefs.edit().putInt("account_wx", wx).apply();
    }

    public static void setAccountQq(int qq) {
        prefs.edit().putInt("account_qq", qq).apply();
    }

    public static void setAccountHasPwd(int hasPwd) {
        prefs.edit().putInt("account_haspwd", hasPwd).apply();
    }

    public static void saveAccountInfo(String ac, String pn, String email, int qq, int wx, int hasPwd) {
        // Each setter applies its own edit, so the six values are written as six separate commits
        // in this order.
        setAccountAc(ac);
        setAccountMail(email);
        setAccountPn(pn);
        setAccountQq(qq);
        setAccountWx(wx);
        setAccountHasPwd(hasPwd);
    }

    public static void updateAccountPn(String accountPn) {
        // Thin wrapper over setAccountPn; the update methods change one field and leave the others
        // as saved.
        setAccountPn(accountPn);
    }

    public static void updateAccountMail(String accountMail) {
        setAccountMail(accountMail);
    }

    public static void updateAccountQq(int accountQq) {
        setAccountQq(accountQq);
    }

    public static void updateAccountWx(int accountWx) {
        setAccountWx(accountWx);
    }


    public static int getAssignmentStatus() {
        // -1 when saveAppInfo has not stored ASSIGNMENT_STATUS; LEARN_REPORT_STATUS uses the same
        // default.
        return prefs.getInt("ASSIGNMENT_STATUS", -1);
    }

    public static String getAssignmentUrl() {
        return prefs.getString("ASSIGNMENT_URL", "");
    }

    public static int getGradeStatus() {
        return prefs.getInt("GRADE_STATUS", 0);
    }


    public static int getBabyStatus() {
        // Defaults to 2, not 0, before saveAppInfo writes bean.babyStatus.
        return prefs.getInt("BABY_STATUS", 2);
    }

    public static int getLearnReportStatus() {
        return prefs.getInt("LEARN_REPORT_STATUS", -1);
    }

    public static String getLearnReportUrl() {
        return prefs.getString("LEARN_REPORT_URL", "");
    }

    public static int getStuNumStatus() {
        return prefs.getInt("STU_NUM_STATUS", 0);
    }

    public static int getSendUserTag() {
        return prefs.getInt("SEND_USER_TAG", 0);
    }

    public static int getStatPostCount() {
        // 5 until saveAppInfo writes bean.statPostCount.
        return prefs.getInt("STAT_POST_COUNT", 5);
    }

    public static int getSplashAgreementPrivacyStatus() {
        return prefs.getInt("SPLASH_AGREEMENT_PRIVACY_STATUS", 0);
    }

    public static String getSplashAgreementPrivacyUrl() {
        return prefs.getString("SPLASH_AGREEMENT_PRIVACY_URL", "");
    }

    public static String getLgOrganizationInfo() {
        return prefs.getString("lg_organization_info", "");
    }

    public static int getLoginType() {
        return prefs.getInt("LOGIN_TYPE", 1);
    }

    public static String getVipBookIcon() {
        return prefs.getString("VIP_BOOK_ICON", "");
    }

    public static String getAppExtendIdsConfig() {
        return prefs.getString("app_extend_ids_config", "");
    }

    public static String getPageRecName() {
        // The default comes from a string resource resolved on each call, so it follows the
        // current locale until setPageRecName stores a fixed name; the other page-name getters
        // below work the same way.
        return prefs.getString("page_rec_name", BaseApplication.instance.getString(R.string.sts_19012));
    }

    public static void setPageRecName(String name) {
        prefs.edit().putString("page_rec_name", name).apply();
    }

    public static String getPageLearnName() {
        return prefs.getString("page_learn_name", BaseApplication.instance.getString(R.string.learn_page_name));
    }

    public static void setPageLearnName(String name) {
        prefs.edit().putString("page_learn_name", name).apply();
    }

    public static String getPageBsName() {
        return prefs.getString("page_bs_name", BaseApplication.instance.getString(R.string.sts_19007));
    }

    public static void setPageBsName(String name) {
        prefs.edit().putString("page_bs_name", name).apply();
    }

    public static String getPageDisName() {
        return prefs.getString("page_dis_name", BaseApplication.instance.getString(R.string.sts_19023));
    }

    public static void setPageDisName(String name) {
        prefs.edit().putString("page_dis_name", name).apply();
    }

    public static String getPagePerName() {
        return prefs.getString("page_per_name", BaseApplication.instance.getString(R.string.sts_15023));
    }

    public static void setPagePerName(String name) {
        prefs.edit().putString("page_per_name", name).apply();
    }

    public static String getUserInfoAgreementUrl() {
        return prefs.getString("userInfoAgreementUrl", "");
    }

    public static String getInfoShareAgreementUrl() {
        return prefs.getString("infoShareAgreementUrl", "");
    }

    public static String getExplainGuideUrl() {
        return prefs.getString("EXPLAIN_GUIDE_URL", "");
    }

    public static int getViewerMenuPage(int typeSize) {
        // The caller supplies the default, so reads return typeSize until setViewerMenuPage stores
        // a page.
        return prefs.getInt("viewer_menu_page", typeSize);
    }

    public static void setViewerMenuPage(int page) {
        prefs.edit().putInt("viewer_menu_page", page).apply();
    }

    public static int getViewerEpubMenuPage() {
        return prefs.getInt("viewer_epub_menu_page", 0);
    }

    public static void setViewerEpubMenuPage(int page) {
        prefs.edit().putInt("viewer_epub_menu_page", page).apply();
    }

    /**
     * 读值
     *
     * @param uId     用户id
     * @param shortId 短id
     */
    public static int getUserBookValue(String uId, String shortId) {
        // Loads and parses the whole stored list on every call.
        List<UserBook> lst = AppPreferences.getUserBooks();

        for (UserBook ll : lst) {
            // The first entry matching both userId and shortId wins.
            if (ll.getUserId().equals(uId) && ll.getShortId().equals(shortId)) {
                return ll.getValue();
            }
        }
        // -1 when no stored book matches both ids, including when nothing is stored.
        return -1;
    }

    /**
     * 更新至浏览数据
     */
    public static void updateUserBook(UserBook userBook) {
        //先取出
        List<UserBook> lst = getUserBooks();
        // Matching uses UserBook.equals, and only the first equal entry gets the new value; if
        // none is equal the list is saved back unchanged and nothing is added.
        for (int i = 0; i < lst.size(); i++) {
            UserBook ll = lst.get(i);
            if (ll.equals(userBook)) {
                ll.setValue(userBook.getValue());
                break;
            }
        }
        // 再保存
        String lstStr = gson.toJson(lst);
        // gson is non-null here because getUserBooks, called above, assigns it; the whole list is
        // rewritten as JSON under user_book_prefs.
        prefs.edit().putString("user_book_prefs", lstStr).apply();
    }

    /**
     * 添加至浏览数据 (只需添加)
     */
    public static void addUserBook(UserBook userBook) {
        // Creates a fresh Gson, which getUserBooks below replaces again.
        gson = new Gson();
        List<UserBook> lst = getUserBooks();
        // Appends without checking for an equal entry; containsUserBook is the check this class
        // offers for that.
        lst.add(userBook);
        String lstStr = gson.toJson(lst);
        prefs.edit().putString("user_book_prefs", lstStr).apply();
    }

    /**
     * 是否有该书/课程的浏览
     */
    public static boolean containsUserBook(UserBook userBook) {

        List<UserBook> lst = getUserBooks();

        // List.contains uses UserBook.equals, the same matching that updateUserBook uses.
        if (lst.contains(userBook)) {
            return true;
        }

        return false;

    }

    /**
     * 读取浏览数据
     */
    public static List<UserBook> getUserBooks() {
        // Assigns the shared gson field, which updateUserBook depends on.
        gson = new Gson();
        String lstStr = prefs.getString("user_book_prefs", null);
        // Only a missing key gives the empty list; stored text is parsed with a TypeToken so Gson
        // builds UserBook objects rather than maps.
        if (null != lstStr) {
            Type type = new TypeToken<List<UserBook>>() {
            }.getType();
            return gson.fromJson(lstStr, type);
        }

        // A new mutable ArrayList, so callers such as addUserBook can add to it.
        return new ArrayList<UserBook>();
    }

    /**
     * 覆盖保存浏览数据
     */
    public static void setUserBookPrefs(String lstStr) {
        // Replaces the whole stored list with text from the caller, which getUserBooks later
        // parses as a UserBook list.
        prefs.edit().putString("user_book_prefs", lstStr).apply();
    }

    /** The IP info (organisation) the web pages handed over through setUserBookPrefs. */
    public static String getUserBookPrefs() {
        // Returns the raw text under user_book_prefs, the same text getUserBooks parses, or null
        // when unset.
        return prefs.getString("user_book_prefs", null);
    }

    /**
     * Saves the user token.
     *
     * @param data user token
     */
    public static void setUserToken(String data) {
        prefs.edit().putString("user_token", data).apply();
    }

    public static String getUserToken() {
        return prefs.getString("user_token", "");
    }

    public static int getUserTokenTime() {
        // -1 until setUserTokenTime stores a value.
        return prefs.getInt("user_token_time", -1);
    }

    public static void setUserTokenTime(int userTokenTime) {
        prefs.edit().putInt("user_token_time", userTokenTime).apply();
    }

    public static void setMobileNetworkState(int state) {
        prefs.edit().putInt("mobile_network_state", state).apply();
    }

    public static int getMobileNetworkState() {
        // Defaults to 2 when no state was stored.
        return prefs.getInt("mobile_network_state", 2);
    }

    public static void setUploadPath(String path) {
        prefs.edit().putString("upload_path", path).apply();
    }

    public static List<Integer> getBookBackground() {
        // Builds a list of five ints: three from the "_"-joined string, then p_book_id and
        // lesson_id. Example: stored "3_10_20" with ids 7 and 9 gives [3, 10, 20, 7, 9].
        List<Integer> colorList = new ArrayList<>();
        String colorStr = prefs.getString("book_background_str", "");
        int cP_book_id = prefs.getInt("book_background_p_book_id", -1);
        int cLesson_id = prefs.getInt("book_background_lesson_id", -1);
        // getString's default is "", which splits into one empty part, so the length check fails
        // and an empty list comes back.
        if (colorStr != null) {
            String[] colorType = colorStr.split("_");
            try {
                // Any other part count also gives an empty list; the two ids are added only after
                // all three parts have parsed.
                if (colorType.length == 3) {
                    for (String s : colorType) {
                        colorList.add(Integer.parseInt(s));
                    }
                    colorList.add(cP_book_id);
                    colorList.add(cLesson_id);
                }
            } catch (NumberFormatException e) {
                // A part that is not an int stops parsing; numbers parsed before it stay in the
                // list and the ids are not added.
                AppLogger.logException(e);
            }
        }
        return colorList;
    }

    public static void saveBookBackground(int checkRadioId, int color_2, int color_3, int color_1, int color_0) {
        // Joins checkRadioId, color_2 and color_3 with "_" in that order, which getBookBackground
        // splits back into positions 0, 1 and 2.
        StringBuilder sb = new StringBuilder();
        sb.append(checkRadioId);
        sb.append("_");
        sb.append(color_2);
        sb.append("_");
        sb.append(color_3);
        prefs.edit().putString("book_background_str", sb.toString()).apply();

        // color_1 and color_0 go to separate keys that are read back as positions 3 and 4; each of
        // the three writes is its own apply.
        prefs.edit().putInt("book_background_p_book_id", color_1).apply();
        prefs.edit().putInt("book_background_lesson_id", color_0).apply();
    }

    private static Set<String> getShownQrCodeUserIds() {
        // Stored as a JSON array string; "[]" when unset.
        String idsStr = prefs.getString("qr_code_userid_list", "[]");
        Set<String> ids = new HashSet<>();
        try {
            // Malformed text throws JSONException; ids read before the failure are kept and the
            // rest are dropped.
            JSONArray array = new JSONArray(idsStr);
            for (int i = 0; i < array.length(); i++) {
                ids.add(array.getString(i));
            }
            AppLogger.debug("\u5fae\u4fe1\u5f39\u7a97\u7528\u6237Id",
                    " \u5df2\u5f39\u51fa\u8fc7\u7684UseId== " + array.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ids;
    }

    private static void saveShownQrCodeUserIds(Set<String> ids) {
        // HashSet has no fixed order, so the stored array order can differ from the order ids were
        // added.
        JSONArray array = new JSONArray(ids);
        AppLogger.debug("\u5fae\u4fe1\u5f39\u7a97\u7528\u6237Id", " \u5df2\u5f39\u51fa\u8fc7\u7684UseId== " + array.toString());
        prefs.edit().putString("qr_code_userid_list", array.toString()).apply();
    }

    public static boolean isQrCodeUserIdShown(String userId) {
        // Reads and parses the stored array on every call.
        return getShownQrCodeUserIds().contains(userId);
    }

    public static void addShownQrCodeUserId(String userId) {
        // Read-modify-write: the set drops a duplicate id, so calling this twice for one user
        // stores the id once.
        Set<String> ids = getShownQrCodeUserIds();
        ids.add(userId);
        saveShownQrCodeUserIds(ids);
    }

    public static void setWordsUserTipsData(String data) {
        prefs.edit().putString("words_user_tips_data", data).apply();
    }

    public static String getWordsUserTipsData() {
        // The default is the four-letter text "null", not a null reference, and
        // setWordsUserTipsValue checks for that text explicitly.
        return prefs.getString("words_user_tips_data", "null");
    }

    public static int getWordsUserTipsValue(String key) {
        try {
            String localJson = getWordsUserTipsData();
            if (localJson != null && !localJson.isEmpty()) {
                // Parsed as one flat JSON object mapping keys to ints; getIntValue gives 0 for a
                // missing key.
                com.alibaba.fastjson.JSONObject object = com.alibaba.fastjson.JSON.parseObject(localJson);
                if (!object.isEmpty()) {
                    return object.getIntValue(key);
                }
            }
        } catch (Exception e) {}
        // 0 also covers an empty object, no stored text and any parse failure, including the
        // default text "null".
        return 0;
    }

    public static void setWordsUserTipsValue(String key, int value) {
        try {
            String localJson = getWordsUserTipsData();
            String result;
            // Both the default text "null" and an empty string start a new object instead of
            // parsing.
            if (!"null".equals(localJson) && !localJson.isEmpty()) {
                com.alibaba.fastjson.JSONObject object = com.alibaba.fastjson.JSON.parseObject(localJson);
                if (!object.isEmpty()) {
                    // Adds or replaces key in the parsed object and keeps every other key.
                    // Example: {"a":1} with key "b" and value 2 becomes {"a":1,"b":2}.
                    object.put(key, Integer.valueOf(value));
                    result = object.toString();
                } else {
                    // A parsed empty object is replaced by a fresh org.json object that holds only
                    // key.
                    JSONObject newObject = new JSONObject();
                    newObject.put(key, value);
                    result = newObject.toString();
                }
            } else {
                JSONObject newObject = new JSONObject();
                newObject.put(key, value);
                result = newObject.toString();
            }
            setWordsUserTipsData(result);
        } catch (JSONException e) {
            // Only org.json's checked JSONException from put is caught here; fastjson's parse
            // errors are unchecked and reach the caller.
            e.printStackTrace();
        }
    }

    public static void setWordUserSaveMd5(String data) {
        prefs.edit().putString("word_user_save_md5", data).apply();
    }

    public static String getWordUserSaveMd5() {
        // Like the word tips data, defaults to the text "null".
        return prefs.getString("word_user_save_md5", "null");
    }

    /**
     * 保存用户单词书数据的MD5，数据为 [{userId + bookId: md5}, ...]
     */
    public static void saveWordBookDataMd5(String userId, String bookId, String dataMd5) {
        // Same array-of-one-key-objects scheme as saveVipDialogTime, keyed by userId followed
        // directly by bookId, so "7" and "B12" give the key "7B12".
        try {
            // Logs the inputs under the DataUpdatesTools tag before anything is changed.
            AppLogger.info("DataUpdatesTools", " =================================== ");
            AppLogger.logInfo("DataUpdatesTools",
                    " >>> \u4fdd\u5b58\u7528\u6237\u5355\u8bcd\u4e66\u6570\u636e\u7684MD5. userId= " + userId + " bookId= "
                    + bookId + " dataMd5= " + dataMd5);
            String localJson = getWordUserSaveMd5();
            String result;
            // The text "null" (the getter's default) and an empty string both mean there are no
            // entries yet.
            if (!"null".equals(localJson) && !localJson.isEmpty()) {
                com.alibaba.fastjson.JSONArray array = com.alibaba.fastjson.JSON.parseArray(localJson);
                if (!array.isEmpty()) {
                    for (int i = 0; i < array.size(); i++) {
                        com.alibaba.fastjson.JSONObject item = array.getJSONObject(i);
                        String key = userId + bookId;
                        // An existing entry for this user and book gets the new MD5 and is saved
                        // immediately.
                        if (item.containsKey(key)) {
                            item.put(key, dataMd5);
                            setWordUserSaveMd5(array.toString());
                            AppLogger.logInfo("DataUpdatesTools",
                                    " >>> \u4fdd\u5b58\u7528\u6237\u5355\u8bcd\u4e66\u6570\u636e\u7684MD5. B"
                                    + array.toString());
                            return;
                        }
                    }
                    com.alibaba.fastjson.JSONObject item = new com.alibaba.fastjson.JSONObject();
                    item.put(userId + bookId, dataMd5);
                    array.add(item);
                    setWordUserSaveMd5(array.toString());
                    AppLogger.logInfo("DataUpdatesTools",
                            " >>> \u4fdd\u5b58\u7528\u6237\u5355\u8bcd\u4e66\u6570\u636e\u7684MD5. E" + array.toString());
                    return;
                }
                // The parsed array was empty; the new entry is written through result below.
                com.alibaba.fastjson.JSONObject item = new com.alibaba.fastjson.JSONObject();
                item.put(userId + bookId, dataMd5);
                array.add(item);
                AppLogger.logInfo("DataUpdatesTools",
                        " >>> \u4fdd\u5b58\u7528\u6237\u5355\u8bcd\u4e66\u6570\u636e\u7684MD5. c" + array.toString());
                result = array.toString();
            } else {
                JSONArray array = new JSONArray();
                JSONObject object = new JSONObject();
                object.put(userId + bookId, dataMd5);
                array.put(object);
                AppLogger.logInfo("DataUpdatesTools",
                        " >>> \u4fdd\u5b58\u7528\u6237\u5355\u8bcd\u4e66\u6570\u636e\u7684MD5. A" + array.toString());
                result = array.toString();
            }
            setWordUserSaveMd5(result);
        } catch (Exception e) {
            // Errors are swallowed, and nothing more is written after the failing step.
            e.getMessage();
        }
    }

    /**
     * True only when an entry for userId+bookId exists and its MD5 equals dataMd5 exactly; a
     * different MD5 gives false, as does every failure.
     */
    public static boolean isWordBookDataMd5Saved(String userId, String bookId, String dataMd5) {
        try {
            String localJson = getWordUserSaveMd5();
            // localJson cannot be null here, since a missing key yields the text "null"; that text
            // then fails as an array below and the method ends with false.
            AppLogger.logInfo("DataUpdatesTools", " >>> Local Data== " + localJson.toString());
            if (!localJson.isEmpty()) {
                com.alibaba.fastjson.JSONArray array = com.alibaba.fastjson.JSON.parseArray(localJson);
                AppLogger.logInfo("DataUpdatesTools", " >>> Local Json Data== " + array.toString());
                if (!array.isEmpty()) {
                    for (int i = 0; i < array.size(); i++) {
                        com.alibaba.fastjson.JSONObject item = array.getJSONObject(i);
                        String key = userId + bookId;
                        // Compares the stored MD5 with String.equals, so the match is exact and
                        // case-sensitive.
                        if (item.containsKey(key) && item.getString(key).equals(dataMd5)) {
                            return true;
                        }
                    }
                }
            }
            return false;
        } catch (Exception e) {
            e.getMessage();
            // Any exception reports the data as not saved.
            return false;
        }
    }

}
