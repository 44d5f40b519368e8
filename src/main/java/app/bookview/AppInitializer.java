/*
 * Drives the app's start-up network calls (app info, a token exchange and a guest member lookup)
 * and reports most outcomes as broadcasts whose action is a fixed prefix joined with a
 * caller-supplied tag. Public entry points queue work on BaseApplication's executor. Request
 * methods call UserApi with a callback whose onSuccess queues a second executor task. That task
 * parses the body under an AppDatabase session, which it releases in finally. Results land in
 * BaseApplication state (member, guestMember, org bean) and in AppPreferences, so listeners must
 * register for the prefix plus the same tag they passed in.
 */
package app.bookview;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Pair;

import app.bookmanager.DataManager;
import app.log.AppLogger;
import app.model2.AppDatabase;
import app.model2.AppSession;
import app.parse.ApiCallback;
import network.UserApi;
import app.parse.ResponseParser;
import app.prefs.AppFlags;
import app.prefs.AppPreferences;
import app.worker.ThirdPartyLogin;
import app.bookmeta.Member;
import app.util.BroadcastSender;
import app.util.HashUtils;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.datasource.bean.OrgBean;
import com.bravano.vvportal.webapp.activity.WebAppBaseActivity;

import event.ErrorEvent;
import event.UrlEvent;
import org.greenrobot.eventbus.EventBus;

import org.json.JSONException;

import java.util.Map;
import java.util.UUID;

public final class AppInitializer {
    /**
     * These four strings are used here only as broadcast action prefixes with the tag appended,
     * e.g. tag "A" gives "APP_INIT_NET_FAILA".
     */
    private static final String PREF_APP_INSTALL_NET_FAIL = "APP_INIT_NET_FAIL";
    private static final String PREF_APP_INSTALL_SERVER_FAIL = "APP_INIT_SERVER_FAIL";
    private static final String PREF_APP_INSTALL_OK_TOKEN = "APP_INIT_TOKEN_SUCCESS";
    private static final String PREF_APP_INSTALL_OK_MEMBER = "APP_INIT_MEMBER_SUCCESS";

    /**
     * Receives the value and the error of the stat config request; only a non-null value is handed
     * on to parseStatUrl.
     */
    private static void handlePair(Pair result, Throwable throwable) throws JSONException {
        if (result != null) {
            ResponseParser.parseStatUrl(result);
        }
    }
    private static void listenPairResults() {
        try {
            // An exception thrown while subscribing is logged, so it does not escape the executor
            // task.
            UserApi.requestStatConfig().subscribe(AppInitializer::handlePair);
        } catch (Exception ex) {
            AppLogger.logException(ex);
        }
    }

    /**
     * Moves parsing off the network callback onto the executor; the arguments are passed on in the
     * order (body, headers, tag).
     */
    private static void onAppInfoResponse(final String str, final String tag, final Map<String, String> headers) {
        BaseApplication.instance.executor.execute(() -> fetchAppInfo(str, headers, tag));
    }

    public static void fetchFileUrl(String fileId) {
        BaseApplication.instance.executor.execute(() -> doFetchFileUrl(fileId));
    }

    /**
     * Same hand-off as for app info, feeding handleMemberLogin with (body, headers, tag).
     */
    private static void onMemberResponse(final String str, final String tag, final Map<String, String> headers) {
        BaseApplication.instance.executor.execute(() -> handleMemberLogin(str, headers, tag));
    }

    /**
     * Carries the two hashes, the numeric key and the tag alongside the response so that
     * handleTokenRequest receives all of them together.
     */
    private static void onTokenResponse(final Map<String, String> headers, final String str, final String value2, final String value3, final String value4, final String value5) {
        BaseApplication.instance.executor.execute(() -> handleTokenRequest(headers, str, value2, value3, value4, value5));
    }

    /**
     * Reorders its arguments: requestTokenInternal gets (value3, value2, value, value4, value5).
     * From requestTokenPair that means the second hash first, then the first hash, then the
     * original string.
     */
    private static void postTokenRequest(final String value, final String value2, final String value3, final String value4, final String value5) {
        BaseApplication.instance.executor.execute(() -> requestTokenInternal(value3, value2, value, value4, value5));
    }

    private static void postMemberRequest(final String value, final String value2) {
        BaseApplication.instance.executor.execute(() -> requestMember(value, value2));
    }

    @SuppressLint("CheckResult")
    public static void startAppInit(final String s, final String s2) {
        BaseApplication.instance.executor.execute(() -> requestAppInfo(s, s2));
        BaseApplication.instance.executor.execute(AppInitializer::listenPairResults);
    }

    private static void broadcastAppInfoFail(String tag) {
        // A null or empty tag sends nothing, so a caller without a tag gets no failure notice.
        if (!TextUtils.isEmpty(tag)) {
            BroadcastSender.sendBroadcast(new Intent("app_get_app_info_fail" + tag));
        }
    }
    /**
     * The user token is fetched before the success broadcast goes out. This runs only when the
     * flag is on and a member of type two is set.
     */
    private static void broadcastAppInfoSuccess(String tag) {
        if (!TextUtils.isEmpty(tag)) {
            Intent intent = new Intent("app_get_app_info_success" + tag);
            Member member = BaseApplication.instance.getMember();
            if (AppTypes.isEnabledFlag() && member != null && member.isTypeTwo()) {
                WebAppBaseActivity.fetchUserToken();
            }
            BroadcastSender.sendBroadcast(intent);
        }
    }

    private static void broadcastInitNetFail(String tag) {
        // Unlike the app info broadcasts, there is no empty-tag check here; a null tag becomes the
        // text "null" through string concatenation.
        BroadcastSender.sendBroadcast(new Intent(PREF_APP_INSTALL_NET_FAIL + tag));
    }
    private static void broadcastInitServerFail(String tag) {
        BroadcastSender.sendBroadcast(new Intent(PREF_APP_INSTALL_SERVER_FAIL + tag));
    }
    private static void broadcastInitTokenSuccess(String tag) {
        BroadcastSender.sendBroadcast(new Intent(PREF_APP_INSTALL_OK_TOKEN + tag));
    }
    private static void broadcastInitMemberSuccess(String tag) {
        BroadcastSender.sendBroadcast(new Intent(PREF_APP_INSTALL_OK_MEMBER + tag));
    }

    /**
     * A type of 5 maps to Integer.MIN_VALUE, the code that AppTypes.isTypeUnset looks for. Every
     * other value passes through unchanged.
     */
    public static int resolveAppType(final int defaultType, final int pageShowType) {
        // Logs both inputs and the configured app id under the tag "Type" before choosing the
        // result.
        AppLogger.info("Type", "AppType== " + defaultType);
        AppLogger.info("Type", "pageShowType== " + pageShowType);
        AppLogger.info("Type", "AppId== " + BaseApplication.instance.appConfig.appId);
        if (AppTypes.isTypeFiveValue(defaultType)) {
            return Integer.MIN_VALUE;
        }
        return defaultType;
    }

    public static void refreshAppInfo(final String s, final String s2) {
        // With no network, failure is reported at once, using the same broadcast as a throttled or
        // failed request.
        if (!UserApi.isNetworkConnected()) {
            broadcastAppInfoFail(s2);
            return;
        }
        // A forced refresh skips the one-hour check and clears the flag, so only this one call is
        // forced.
        if (AppFlags.isAppInfoRefreshForced()) {
            AppFlags.setAppInfoRefreshForced(false);
        } else {
            // 距上次获取不足一小时则不再请求
            final long storedAppTime = AppPreferences.getAppInfoTime();
            // The check is done in seconds: epoch milliseconds divided by 1000, minus the stored
            // time. With stored 10000 and now 12000, elapsed is 2000 < 3600, so a fail broadcast
            // is sent; at 13600 the request goes ahead.
            final long elapsed = System.currentTimeMillis() / 1000L - storedAppTime;
            if (elapsed < 3600L) {
                broadcastAppInfoFail(s2);
                return;
            }
        }
        startAppInit(s, s2);
    }

    public static void requestTokenPair(final String original, final long n, final String tag) {
        // Builds two random strings from the package name, a UUID and the current time and hashes
        // both. The second differs because string concatenation appends the decimal digits of the
        // constant after the time text instead of adding it numerically.
        final String str = BaseApplication.instance.getPackageName() + UUID.randomUUID().toString() + System.currentTimeMillis();
        final String str2 = BaseApplication.instance.getPackageName() + UUID.randomUUID().toString() + System.currentTimeMillis() + 1573440322;
        final String hash = HashUtils.hash(str);
        final String hash2 = HashUtils.hash(str2);
        // A null original or tag ends the call with no broadcast, so listeners on that tag never
        // hear a result.
        if (original == null) {
            return;
        }
        if (tag == null) {
            return;
        }
        // n is forwarded as its decimal text.
        postTokenRequest(original, hash, hash2, String.valueOf(n), tag);
    }
    /**
     * Returns -1 when there is no member, when the member is type two, or when no OrgBean is set;
     * only a member of another type with an org yields its enterprise id.
     */
    public static int getEnterpriseId() {
        Member member = BaseApplication.instance.getMember();
        if (member != null && !member.isTypeTwo()) {
            OrgBean org = BaseApplication.instance.getOrgBean();
            if (org == null) {
                return -1;
            }
            return org.getEnterpriseId();
        } else {
            return -1;
        }
    }

    /**
     * Returns true only when a member was loaded from the database. Otherwise it may queue a guest
     * member request (key str, tag str2), clears the org bean and returns false, leaving the
     * outcome to the broadcast.
     */
    public static boolean restoreSession(final AppSession session, final String str, final String str2, final boolean forceRequest) {
        // The stored members are read unless forceRequest is set and both strings are present;
        // e.g. forceRequest true with a null str still reads them.
        if (!forceRequest || str == null || str2 == null) {
            // loadMembers must return at least two slots. Index 0 is preferred as the current
            // member, and index 1 is always stored as guestMember, even when it is null.
            final Member[] members = DataManager.getInstance().loadMembers(session);
            if (members[0] != null || members[1] != null) {
                if (members[0] != null) {
                    BaseApplication.instance.setMember(members[0]);
                } else {
                    BaseApplication.instance.setMember(members[1]);
                }
                BaseApplication.instance.guestMember = members[1];
                ThirdPartyLogin.handleOrgInfo(false);
                return true;
            }
            // When nothing is stored, a request is queued only if both key and tag exist;
            // otherwise the call returns false with nothing pending.
            if (str != null && str2 != null) {
                postMemberRequest(str, str2);
            }
        } else {
            postMemberRequest(str, str2);
        }
        BaseApplication.instance.setOrgBean(null);
        return false;
    }

    private static void fetchAppInfo(String json, Map<String, String> headers, String tag) {
        // The session is taken on the executor thread and released in finally on success, failure
        // and exception alike.
        AppSession session = AppDatabase.getInstance().getSession();

        try {
            // On success the broadcast is sent before org info is handled; a parse exception
            // becomes the fail broadcast.
            if (ResponseParser.parseAppInfo(session, json, headers).isSuccess()) {
                broadcastAppInfoSuccess(tag);
                ThirdPartyLogin.handleOrgInfo(false);
            } else {
                broadcastAppInfoFail(tag);
            }
        } catch (Exception ex) {
            AppLogger.logException(ex);
            broadcastAppInfoFail(tag);
        } finally {
            AppDatabase.getInstance().release();
        }
    }

    /**
     * Reports through EventBus rather than by broadcast. A non-empty share path becomes a UrlEvent
     * of baseUrl + "/" + path (baseUrl "B" and path "f/1" give "B/f/1"); an empty path or any
     * exception posts ErrorEvent(-1).
     */
    private static void doFetchFileUrl(String fileId) {
        AppSession session = AppDatabase.getInstance().getSession();

        try {
            String shareUrl = ResponseParser.getShareUrl(session, fileId);
            if (!TextUtils.isEmpty(shareUrl)) {
                String urlStr = BaseApplication.instance.appInfo.baseUrl + "/" + shareUrl;
                EventBus.getDefault().post(new UrlEvent(urlStr));
            } else {
                EventBus.getDefault().post(new ErrorEvent(-1));
            }
        } catch (Exception ex) {
            EventBus.getDefault().post(new ErrorEvent(-1));
            AppLogger.logException(ex);
        } finally {
            AppDatabase.getInstance().release();
        }
    }

    private static void handleMemberLogin(String json, Map<String, String> headers, String tag) {
        AppSession session = AppDatabase.getInstance().getSession();

        try {
            Member member = ResponseParser.parseUserResp(session, json, headers);
            // The parsed member replaces the current one even when it is null, and what getMember
            // then returns is copied to guestMember. A null result is reported as a server
            // failure.
            BaseApplication.instance.setMember(member);
            BaseApplication.instance.guestMember = BaseApplication.instance.getMember();
            if (BaseApplication.instance.getMember() == null) {
                broadcastInitServerFail(tag);
            } else {
                broadcastInitMemberSuccess(tag);
            }
        } catch (Exception ex) {
            AppLogger.logException(ex);
            broadcastInitServerFail(tag);
        } finally {
            AppDatabase.getInstance().release();
        }
    }

    private static void handleTokenRequest(Map<String, String> headers, String json, String signature, String token, String tokenKey, String tag) {
        AppSession session = AppDatabase.getInstance().getSession();

        try {
            int result = ResponseParser.parseAppInfo(session, headers, json, signature, token, tokenKey);
            // Only a parser result of exactly 1 counts as success and sets the version preference;
            // any other code or an exception sends the server-fail broadcast.
            if (result == 1) {
                AppPreferences.setNotVersion22(true);
                broadcastInitTokenSuccess(tag);
            } else {
                broadcastInitServerFail(tag);
            }
        } catch (Exception ex) {
            AppLogger.logException(ex);
            broadcastInitServerFail(tag);
        } finally {
            AppDatabase.getInstance().release();
        }
    }

    /**
     * No connection, a callback error, or an exception while issuing the call all map to the
     * net-fail broadcast. Failures after a response arrives map to server-fail in
     * handleTokenRequest.
     */
    private static void requestTokenInternal(final String second, final String first, final String third, final String fourth, final String tag) {
        try {
            if (UserApi.isNetworkConnected()) {
                UserApi.requestSetToken(second, first, third, new ApiCallback() {
                    @Override
                    public void onSuccess(String body, Map<String, String> headers) {
                        // In handleTokenRequest, first becomes the signature, second the token and
                        // fourth the token key.
                        onTokenResponse(headers, body, first, second, fourth, tag);
                    }

                    @Override
                    public void onError(Throwable t) {
                        AppLogger.logException(t);
                        broadcastInitNetFail(tag);
                    }
                });
            } else {
                broadcastInitNetFail(tag);
            }
        } catch (Exception ex) {
            AppLogger.logException(ex);
            broadcastInitNetFail(tag);
        }
    }

    /**
     * Sends key to the guest user id request and uses the same net-fail mapping as the token
     * request.
     */
    private static void requestMember(String key, String tag) {
        try {
            if (UserApi.isNetworkConnected()) {
                UserApi.requestGuestUserId(key, new ApiCallback() {
                    @Override
                    public void onSuccess(String body, Map<String, String> headers) {
                        onMemberResponse(body, tag, headers);
                    }

                    @Override
                    public void onError(Throwable t) {
                        AppLogger.logException(t);
                        broadcastInitNetFail(tag);
                    }
                });
            } else {
                broadcastInitNetFail(tag);
            }
        } catch (Exception ex) {
            AppLogger.logException(ex);
            broadcastInitNetFail(tag);
        }
    }

    private static void requestAppInfo(String querySign, String tag) {
        try {
            // No connectivity check is made here. refreshAppInfo checks before calling
            // startAppInit; a direct startAppInit relies on onError instead.
            UserApi.requestAppInfo(querySign, new ApiCallback() {
                @Override
                public void onSuccess(String body, Map<String, String> headers) {
                    onAppInfoResponse(body, tag, headers);
                }

                @Override
                public void onError(Throwable t) {
                    AppLogger.logVvp("<sendGetAppInfoFail>");
                    broadcastAppInfoFail(tag);
                }
            });
        } catch (Exception ex) {
            AppLogger.logException(ex);
            AppLogger.logVvp("<requestAppInfoError>");
            broadcastAppInfoFail(tag);
        }
    }
}
