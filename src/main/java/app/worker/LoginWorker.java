/*
 * Classifies the configured login mode, runs login requests on workExecutor and spreads login and
 * logout state to the rest of the app. A login reply is parsed into an ApiResult and posted on
 * EventBus inside a TargetHolderJ; if anything throws, a result with code 0 is posted instead. The
 * notify methods refresh the open book's menu, reset the loginFromViewer flag, pick a viewer or
 * global broadcast, bind the member as the push alias and post refresh events. logout restores the
 * guest member and clears the stored token before sending the logout notify.
 */
package app.worker;

import android.content.Intent;
import android.util.Log;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.baby.BabyDataWorker;

import app.bookdata.BookMenuHelper;

import java.util.Map;

import app.holder.TargetHolderJ;
import app.log.AppLogger;
import app.model2.AppDatabase;
import app.model2.AppSession;
import app.model5.LevelStub;
import app.model5.OptionStub;
import app.prefs.AppPreferences;
import app.api.ApiResult;
import app.parse.ResponseParser;
import app.push.PushHelper;
import app.util.BroadcastSender;
import mediaevent.RefreshEvent;
import org.greenrobot.eventbus.EventBus;

public class LoginWorker {
    public static boolean isTypeThree() {
        return null != BaseApplication.instance && BaseApplication.instance.appConfig.loginMode == 3;
    }

    /**
     * True for any loginMode other than 1, 2 or 3. While instance is set, exactly one of the four
     * mode checks is true; when it is null, all four are false.
     */
    public static boolean isTypeOther() {
        return null != BaseApplication.instance && BaseApplication.instance.appConfig.loginMode != 2 && BaseApplication.instance.appConfig.loginMode != 3 && BaseApplication.instance.appConfig.loginMode != 1;
    }

    public static boolean isTypeOne() {
        return null != BaseApplication.instance && BaseApplication.instance.appConfig.loginMode == 1;
    }

    public static boolean isTypeTwo() {
        return null != BaseApplication.instance && BaseApplication.instance.appConfig.loginMode == 2;
    }

    /** The signed-in member's reply asked for a forced change (forceLogin 2, BaseApplication.loginState). */
    public static boolean isLoginForced() {
        // Needs BaseApplication.instance to be set, unlike the mode checks above.
        return BaseApplication.instance.loginState == 2;
    }

    /** The signed-in member's reply asked for a new sign-in (forceLogin 1, BaseApplication.loginState). */
    public static boolean isLoginRequired() {
        return BaseApplication.instance.loginState == 1;
    }

    /**
     * Returns at once; the result arrives later as a TargetHolderJ event.
     */
    public static void loginAsync(Map<String, String> postParams, String url, String payType, String platform) {
        BaseApplication.instance.workExecutor.execute(() -> loginSync(url, postParams, payType, platform));
    }

    private static void loginSync(String url, Map<String, String> postParams, String payType, String platform) {
        AppSession session = AppDatabase.getInstance().getSession();
        try {
            // getMember() is used here without a null check, so a missing user throws and ends in
            // postLoginFailure.
            Log.i("首次登录", "更新本地数据 游客Id==" + BaseApplication.instance.getMember().id);
            ApiResult result = ResponseParser.parseLogin(session, url, postParams);
            // Mark the result with the source the login came from
            if (BaseApplication.instance.loginSource == 2) {
                result.code = -999;
            } else if (BaseApplication.instance.loginSource == 1) {
                result.code = -998;
            }
            // For loginSource 1 or 2 the parsed code has been replaced by now, so subscribers see
            // -998 or -999 instead of the server's code; other sources keep the parsed code.
            postLoginSuccess(result, payType, platform);
        } catch (Exception e) {
            AppLogger.logException(e);
            postLoginFailure();
        } finally {
            AppDatabase.getInstance().release();
        }
    }

    /**
     * Failure is posted as a holder around an ApiResult with code 0, with no payType or platform
     * attached.
     */
    private static void postLoginFailure() {
        ApiResult result = new ApiResult(0);
        TargetHolderJ holder = new TargetHolderJ(result);
        EventBus.getDefault().post(holder);
    }

    /**
     * payType and platform travel with the result as the holder's label and detail.
     */
    private static void postLoginSuccess(ApiResult result, String payType, String platform) {
        TargetHolderJ holder = new TargetHolderJ(result);
        holder.label = payType;
        holder.detail = platform;
        EventBus.getDefault().post(holder);
        AppLogger.info("CustomPersonalHolder", " Send Event" + holder.target.code);
    }

    /**
     * A currentBookId above 0 means a book is open, and its menu is refreshed first. If the login
     * began in the viewer, viewer_login_notify goes out, viewerLoginDone is set and an OptionStub
     * event is posted. Otherwise global_login_notify goes out and viewerLoginDone is cleared. Both
     * branches reset loginFromViewer, so the next login starts from the global case.
     */
    public static void sendLoginNotify() {
        if (BaseApplication.instance != null) {
            Intent intent = new Intent();
            if (BaseApplication.instance.currentBookId > 0) {
                BookMenuHelper.updateBookMenu(BaseApplication.instance.currentBookId);
            }

            if (BaseApplication.instance.loginFromViewer) {
                intent.setAction("viewer_login_notify");
                BaseApplication.instance.viewerLoginDone = true;
                BaseApplication.instance.loginFromViewer = false;
                EventBus.getDefault().post(new OptionStub());
            } else {
                intent.setAction("global_login_notify");
                BaseApplication.instance.viewerLoginDone = false;
                BaseApplication.instance.loginFromViewer = false;
            }
            // The signed-in member's id becomes this device's push alias.
            PushHelper.bindAlias(BaseApplication.instance, BaseApplication.instance.getMember());
            BroadcastSender.sendBroadcast(intent);
            EventBus.getDefault().post(new RefreshEvent());
            // the baby theme's pages show the member's baby
            if (BaseApplication.instance.appInfo.isBabyEnabled()) BabyDataWorker.load();
        }
    }

    /**
     * Same steps as sendLoginNotify, except the global broadcast also carries categoryId as
     * login_categoryId; the viewer broadcast does not.
     */
    public static void sendLoginNotifyWithCategory(int categoryId) {
        if (BaseApplication.instance != null) {
            Intent intent = new Intent();
            if (BaseApplication.instance.currentBookId > 0) {
                BookMenuHelper.updateBookMenu(BaseApplication.instance.currentBookId);
            }

            if (BaseApplication.instance.loginFromViewer) {
                intent.setAction("viewer_login_notify");
                BaseApplication.instance.viewerLoginDone = true;
                BaseApplication.instance.loginFromViewer = false;
                EventBus.getDefault().post(new OptionStub());
            } else {
                intent.setAction("global_login_notify");
                intent.putExtra("login_categoryId", categoryId);
                BaseApplication.instance.viewerLoginDone = false;
                BaseApplication.instance.loginFromViewer = false;
            }
            PushHelper.bindAlias(BaseApplication.instance, BaseApplication.instance.getMember());
            BroadcastSender.sendBroadcast(intent);
            EventBus.getDefault().post(new RefreshEvent());
            if (BaseApplication.instance.appInfo.isBabyEnabled()) BabyDataWorker.load();
        }
    }

    /**
     * Signs the member out on this device once the server has dropped it (logout, kicked or
     * account cancelled): the guest member the device had before signing in is in use again, the
     * member's web token is dropped (the guest's pages are not handed it), and the logout notify goes out.
     */
    public static void logout() {
        // A null guestMember leaves the current member in place, while the token below is still
        // cleared.
        if (BaseApplication.instance.guestMember != null) {
            BaseApplication.instance.setMember(BaseApplication.instance.guestMember);
        }
        AppPreferences.setUserToken(null);
        AppPreferences.setUserTokenTime(-1);
        sendLogoutNotify();
    }

    /**
     * Unlike the login notifies, this sends logout_success, posts a LevelStub event and binds no
     * push alias.
     */
    public static void sendLogoutNotify() {
        if (BaseApplication.instance != null && BaseApplication.instance.currentBookId > 0) {
            BookMenuHelper.updateBookMenu(BaseApplication.instance.currentBookId);
        }

        BroadcastSender.sendBroadcast(new Intent("logout_success"));
        EventBus.getDefault().post(new LevelStub());
    }
}
