/*
 * Sends account, login and binding requests through ResponseParser and turns each outcome into an
 * EventBus event. Every public method only queues work, so callers learn results through their
 * event subscriptions, never through a return value. Most failures still post an event built with
 * ApiResult(0), but its type varies: some methods reuse their success event type, others post
 * AuthResponseEvent, and doNotify and doRefreshToken post nothing when an exception occurs. Every
 * worker method takes its session from AppDatabase alone.
 */
package app.worker;

import android.text.TextUtils;
import android.util.Log;

import com.bravano.vvportal.BaseApplication;

import java.util.Map;

import app.api.ApiResult;
import app.parse.ResponseParser;

import app.model2.AppDatabase;
import app.model2.AppSession;

import event.AuthResponseEvent;
import event.GetCodeEvent;
import event.BindPhoneGroupEvent;
import event.BindPhoneSectionEvent;
import event.BindPushNotificationEvent;
import event.IdaasEvent;
import event.MessageResultEvent;
import event.ModifyPasswordEvent;
import event.ResultType3Event;
import event.ResultType4Event;
import event.ResultType5Event;
import event.UnbindPnEvent;
import event.VerifyCodeEvent;
import event.WxBindResultEvent;

import org.greenrobot.eventbus.EventBus;

import app.model5.TextRef;

import app.log.AppLogger;

import app.prefs.AppPreferences;

import app.webcache.LoginSuccessEvent;

import com.alibaba.fastjson.JSON;

/**
 * Each runX method hands its work to the shared application executor and returns at once; the
 * matching doX method gets a session, calls one parser, posts the result event through EventBus.getDefault().post
 * and releases the session in finally, so the release happens on success and on failure.
 */
public class RequestTasks {

    /**
     * The boolean named id is not a lookup key; it is handed unchanged to
     * BindPushNotificationEvent on success and on failure, so it reaches subscribers either way.
     */
    public static void runFlagged(boolean id, String bizType, Map<String, String> params) {
        BaseApplication.instance.executor.execute(() -> doFlagged(bizType, params, id));
    }

    public static void runPlain(String bizType, Map<String, String> params) {
        BaseApplication.instance.executor.execute(() -> doPlain(bizType, params));
    }

    public static void runNotify(String bizType, Map<String, String> params, boolean showToast) {
        BaseApplication.instance.executor.execute(() -> doNotify(bizType, params, showToast));
    }

    /**
     * The outcome arrives as GetCodeEvent, whether the parser returns or throws.
     */
    public static void runResult(String bizType, Map<String, String> params) {
        BaseApplication.instance.executor.execute(() -> doResult(bizType, params));
    }

    public static void runTyped(String bizType, Map<String, String> params, int id) {
        // the codes 3, 4 and 5 select which result event is posted
        BaseApplication.instance.executor.execute(() ->
                doTyped(bizType, params, id, 3, 4, 5));
    }

    public static void runBatch(String bizType, Map<String, String> params) {
        BaseApplication.instance.executor.execute(() -> doBatch(bizType, params));
    }

    public static void runGroup(String bizType, Map<String, String> params) {
        BaseApplication.instance.executor.execute(() -> doGroup(bizType, params));
    }

    public static void runSection(String bizType, Map<String, String> params) {
        BaseApplication.instance.executor.execute(() -> doSection(bizType, params));
    }

    public static void runItems(String bizType, Map<String, String> params) {
        BaseApplication.instance.executor.execute(() -> doItems(bizType, params));
    }

    public static void runList(String bizType, Map<String, String> params) {
        BaseApplication.instance.executor.execute(() -> doList(bizType, params));
    }

    /**
     * This queues doRefreshToken; flag only changes which of two log messages is written there.
     */
    public static void runToggle(String bizType, Map<String, String> params, boolean flag) {
        BaseApplication.instance.executor.execute(() -> doRefreshToken(bizType, params, flag));
    }

    public static void runRecord(String bizType, Map<String, String> params) {
        BaseApplication.instance.executor.execute(() -> doRecord(bizType, params));
    }

    /**
     * The url argument takes the place where the other methods pass bizType.
     */
    public static void runStatus(String url, Map<String, String> formData) {
        BaseApplication.instance.executor.execute(() -> doStatus(url, formData));
    }

    // ---------- private implementations ----------

    private static void doFlagged(String bizType, Map paramMap, boolean id) {
        AppSession session = AppDatabase.getInstance().getSession();
        try {
            ApiResult result = ResponseParser.bindPushNotification(session, bizType, paramMap);
            EventBus.getDefault().post(new BindPushNotificationEvent(result, id));
        } catch (Exception e) {
            AppLogger.logException(e);
            // A failure posts the same event type with an ApiResult(0) and the original id, so a
            // subscriber hears back in both cases.
            EventBus.getDefault().post(new BindPushNotificationEvent(new ApiResult(0), id));
        } finally {
            AppDatabase.getInstance().release();
        }
    }

    private static void doPlain(String bizType, Map paramMap) {
        AppSession session = AppDatabase.getInstance().getSession();
        try {
            ApiResult result = ResponseParser.parseModifyPassword(session, bizType, paramMap);
            EventBus.getDefault().post(new ModifyPasswordEvent(result));
        } catch (Exception e) {
            // Here the failure event is posted before the exception is logged; subscribers get an
            // ApiResult(0) in the same ModifyPasswordEvent type as on success.
            EventBus.getDefault().post(new ModifyPasswordEvent(new ApiResult(0)));
            AppLogger.logException(e);
        } finally {
            AppDatabase.getInstance().release();
        }
    }

    private static void doNotify(String bizType, Map paramMap, boolean showToast) {
        AppSession session = AppDatabase.getInstance().getSession();
        try {
            ApiResult result = ResponseParser.fetchResult(session, bizType, paramMap);
            // Nothing is posted when showToast is false, and an exception is only logged, so
            // callers of runNotify get no event on failure; with showToast true the event is a
            // TextRef wrapping result.data.
            if (showToast) {
                EventBus.getDefault().post(new TextRef(result.data));
            }
        } catch (Exception e) {
            AppLogger.logException(e);
        } finally {
            AppDatabase.getInstance().release();
        }
    }

    private static void doResult(String bizType, Map paramMap) {
        AppSession session = AppDatabase.getInstance().getSession();
        try {
            ApiResult result = ResponseParser.parseAuthResponse(session, bizType, paramMap);
            // doStatus calls the same parseAuthResponse but posts VerifyCodeEvent instead of
            // GetCodeEvent.
            EventBus.getDefault().post(new GetCodeEvent(result));
        } catch (Exception e) {
            AppLogger.logException(e);
            EventBus.getDefault().post(new GetCodeEvent(new ApiResult(0)));
        } finally {
            AppDatabase.getInstance().release();
        }
    }

    private static void doTyped(String bizType, Map paramMap, int id,
                                int idF, int idG, int idE) {
        AppSession session = AppDatabase.getInstance().getSession();
        try {
            ApiResult result = ResponseParser.fetchResult(session, bizType, paramMap);
            // id is compared in turn against idF, idG and idE (3, 4 and 5 from runTyped); an id
            // matching none posts nothing, so id 6 gives no event even when the request succeeds.
            if (id == idF) {
                EventBus.getDefault().post(new ResultType3Event(result));
            } else if (id == idG) {
                EventBus.getDefault().post(new ResultType4Event(result));
            } else if (id == idE) {
                EventBus.getDefault().post(new ResultType5Event(result));
            }
        } catch (Exception e) {
            AppLogger.logException(e);
            // A failure posts AuthResponseEvent rather than any of the three typed events, so
            // subscribers to those types only ever receive successes.
            EventBus.getDefault().post(new AuthResponseEvent(new ApiResult(0)));
        } finally {
            AppDatabase.getInstance().release();
        }
    }

    private static void doBatch(String bizType, Map paramMap) {
        AppSession session = AppDatabase.getInstance().getSession();
        try {
            ApiResult result = ResponseParser.parseIdaasResult(session, bizType, paramMap);
            EventBus.getDefault().post(new IdaasEvent(result));
        } catch (Exception e) {
            AppLogger.logException(e);
            // As in doGroup, doSection, doItems, doList and doRecord, failure is reported through
            // AuthResponseEvent with ApiResult(0) rather than this method's own event type.
            EventBus.getDefault().post(new AuthResponseEvent(new ApiResult(0)));
        } finally {
            AppDatabase.getInstance().release();
        }
    }

    private static void doGroup(String bizType, Map paramMap) {
        AppSession session = AppDatabase.getInstance().getSession();
        try {
            ApiResult result = ResponseParser.parseBindPhone(session, bizType, paramMap);
            // doGroup and doSection call the same parseBindPhone and differ only in the event type
            // posted on success.
            EventBus.getDefault().post(new BindPhoneGroupEvent(result));
        } catch (Exception e) {
            AppLogger.logException(e);
            EventBus.getDefault().post(new AuthResponseEvent(new ApiResult(0)));
        } finally {
            AppDatabase.getInstance().release();
        }
    }

    private static void doSection(String bizType, Map paramMap) {
        AppSession session = AppDatabase.getInstance().getSession();
        try {
            ApiResult result = ResponseParser.parseBindPhone(session, bizType, paramMap);
            EventBus.getDefault().post(new BindPhoneSectionEvent(result));
        } catch (Exception e) {
            AppLogger.logException(e);
            EventBus.getDefault().post(new AuthResponseEvent(new ApiResult(0)));
        } finally {
            AppDatabase.getInstance().release();
        }
    }

    private static void doItems(String bizType, Map paramMap) {
        AppSession session = AppDatabase.getInstance().getSession();
        try {
            ApiResult result = ResponseParser.parseMessageResult(session, bizType, paramMap);
            EventBus.getDefault().post(new MessageResultEvent(result));
        } catch (Exception e) {
            AppLogger.logException(e);
            EventBus.getDefault().post(new AuthResponseEvent(new ApiResult(0)));
        } finally {
            AppDatabase.getInstance().release();
        }
    }

    private static void doList(String bizType, Map paramMap) {
        AppSession session = AppDatabase.getInstance().getSession();
        try {
            // Subscribers to WxBindResultEvent receive it only when parsing completes without an
            // exception.
            ApiResult result = ResponseParser.parseWxBindResult(session, bizType, paramMap);
            EventBus.getDefault().post(new WxBindResultEvent(result));
        } catch (Exception e) {
            AppLogger.logException(e);
            EventBus.getDefault().post(new AuthResponseEvent(new ApiResult(0)));
        } finally {
            AppDatabase.getInstance().release();
        }
    }

    private static void doRefreshToken(String bizType, Map paramMap, boolean flag) {
        AppSession session = AppDatabase.getInstance().getSession();
        try {
            // Both result.data and result.time from parseTimedData are used below.
            ApiResult result = ResponseParser.parseTimedData(session, bizType, paramMap);
            Log.v("RegisterWoker"," <parseUserToken> data received");
            Log.v("RegisterWoker"," <parseUserToken> time=="+result.time);

            Log.e("RegisterWoker",flag?" ========置换Token=========":" ========请求Token=========");

            // The token is stored only when data is non-empty; with empty data the previous token
            // is kept while the token time is still overwritten.
            if (!TextUtils.isEmpty(result.data)) {
                // data must be JSON object text; if parsing throws, the catch only logs, so
                // neither token nor time is saved and no LoginSuccessEvent is posted.
                String token = JSON.parseObject(result.data).getString("token");
                AppPreferences.setUserToken(token);
                Log.d("RegisterWoker", " token updated");
            }
            AppPreferences.setUserTokenTime(result.time);

            Log.d("RegisterWoker"," tokenTime= "+result.time);
            // Posted only after both preferences are written, so subscribers that read them see
            // the new values.
            EventBus.getDefault().post(new LoginSuccessEvent(true));
        } catch (Exception e) {
            AppLogger.logException(e);
        } finally {
            AppDatabase.getInstance().release();
        }
    }

    private static void doRecord(String bizType, Map paramMap) {
        AppSession session = AppDatabase.getInstance().getSession();
        try {
            ApiResult result = ResponseParser.parseUserUnbindPn(session, bizType, paramMap);
            EventBus.getDefault().post(new UnbindPnEvent(result));
        } catch (Exception e) {
            AppLogger.logException(e);
            EventBus.getDefault().post(new AuthResponseEvent(new ApiResult(0)));
        } finally {
            AppDatabase.getInstance().release();
        }
    }

    private static void doStatus(String urlString, Map bodyParams) {
        AppSession session = AppDatabase.getInstance().getSession();
        try {
            // Same parser as doResult, given a URL in place of a business type; success and
            // failure both arrive as VerifyCodeEvent.
            ApiResult result = ResponseParser.parseAuthResponse(session, urlString, bodyParams);
            EventBus.getDefault().post(new VerifyCodeEvent(result));
        } catch (Exception e) {
            AppLogger.logException(e);
            EventBus.getDefault().post(new VerifyCodeEvent(new ApiResult(0)));
        } finally {
            AppDatabase.getInstance().release();
        }
    }
}
