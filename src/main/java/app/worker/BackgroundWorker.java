/*
 * Runs activation, message, service-list, buy-list and update work through
 * BaseApplication.instance.handler and reports each outcome as a broadcast or an EventBus event.
 * The public methods only schedule a private worker. Each worker opens an AppDatabase session,
 * hands it to ResponseParser or UserApi, and releases it in a finally block so the session is
 * returned on every exit path. Personal-area results go out through broadcastPersonalSuccess or
 * broadcastPersonalError, keyed by a flag of 80, 81, 82 or 83, while message requests post events
 * carrying the raw JSON. Activation runs in two stages: requestActivate fetches the response, then
 * activateWithCode parses it in a second scheduled task.
 */
package app.worker;

import android.content.Intent;
import android.util.Log;

import com.bravano.vvportal.BaseApplication;

import java.io.Serializable;
import java.util.Map;

import app.bookmeta.QRResult;
import app.bookview.AppTypes;
import app.bookview.QrCodeHelper;
import app.db.DatabaseTasks;
import app.log.AppLogger;
import app.model2.AppDatabase;
import app.model2.AppSession;
import app.model2.ReaderDatabase;
import app.model2.ReaderSession;
import app.parse.ApiCallback;
import app.parse.ResponseParser;
import network.UserApi;
import app.prefs.AppPreferences;
import app.util.BroadcastSender;
import org.greenrobot.eventbus.EventBus;
import pay.flow.PayHelper;

/**
 * 后台任务工作类 : 用于分配 异步任务
 */
public class BackgroundWorker {

    /**
     * Maps the flag to a failure action: 80 user info, 81 message list, 83 personal message, 82
     * buy list; any other flag leaves the intent without an action. Both extras are always
     * attached, so receivers can read the error code and the originating flag.
     */
    public static void broadcastPersonalError(int errorCode, int flag) {
        Intent intent = new Intent();

        if (flag == 80) {
            intent.setAction("personal_user_info_fail");
        } else if (flag == 81) {
            intent.setAction("personal_message_message_fail");
        } else if (flag == 83) {
            intent.setAction("personal_message_personal_fail");
        } else if (flag == 82) {
            intent.setAction("personal_buy_list_fail");
        }

        intent.putExtra("KEY_WORKER_ERROR_CODE", errorCode);
        intent.putExtra("KEY_WORKER_FLAG", flag);

        BroadcastSender.sendBroadcast(intent);
    }

    /**
     * Uses the same flag-to-action mapping as broadcastPersonalError, with success actions. The
     * payload is cast to Serializable before putExtra, so a non-null object that is not
     * Serializable throws ClassCastException here; null passes the cast and is stored as a null
     * extra.
     */
    public static void broadcastPersonalSuccess(int flag, Object o) {
        Intent intent = new Intent();

        if (flag == 80) {
            intent.setAction("personal_user_info_success");
        } else if (flag == 81) {
            intent.setAction("personal_message_message_success");
        } else if (flag == 83) {
            intent.setAction("personal_message_personal_success");
        } else if (flag == 82) {
            intent.setAction("personal_buy_list_success");
        }

        intent.putExtra("KEY_WORKER_FLAG", flag);
        intent.putExtra("KEY_WORKER_DATA", (Serializable) o);

        BroadcastSender.sendBroadcast(intent);
    }

    private static void submitActivate(final String resultJson, int bookId, int type,
                                       int ID, int expire, String from, String code,
                                       final QRResult qrResult, final Map<String, String> headers) {
        // This is the second activation stage: the server JSON and headers from requestActivate's
        // callback are passed to activateWithCode, with the arguments in a different order.
        BaseApplication.instance.handler.execute(() -> activateWithCode(resultJson, qrResult, headers, bookId, type, ID, expire, from, code));
    }

    /**
     * 激活码激活
     */
    public static void requestActivateCode(final String code, int bookId, int type, int ID, int expire, String from, String activateCode, final QRResult qrResult) {
        // Only schedules requestActivate. The code value is what gets sent to the server, while
        // activateCode is carried along untouched until a successful parse hands it to
        // DatabaseTasks.insertItemAsync.
        BaseApplication.instance.handler.execute(() -> requestActivate(code, bookId, type, ID, expire, from, activateCode, qrResult));
    }

    public static void sendMessageAsync(boolean needCheckCache, int flag, String token, boolean isRefresh, int pageIndex, boolean clearList, int lastStartTime) {
        // When there is no network, nothing is scheduled and no event is posted. Callers waiting
        // on GetMessageEvent will not hear back in that case.
        if (UserApi.isNetworkConnected()) {
            BaseApplication.instance.handler.execute(() -> sendMessageRequest(needCheckCache, flag, token, isRefresh, pageIndex, clearList, lastStartTime));
        }
    }

    public static void getMessageListAsync(boolean replacePrevious, boolean needCheckCache, int cacheFlag, String ssid) {
        // The same network gate as sendMessageAsync applies: offline calls schedule nothing, and
        // no MessageListResultEvent is posted. The arguments reach requestMessageList in a
        // different order than they arrive here.
        if (UserApi.isNetworkConnected()) {
            BaseApplication.instance.handler.execute(() -> requestMessageList(needCheckCache, ssid, cacheFlag, replacePrevious));
        }
    }

    public static void parseGetMessageAsync(final String resultJson, final int flag, boolean isRefresh, int pageIndex, int startTime) {
        // Schedules parseGetMessage, where only flags 83 and 81 produce a broadcast.
        BaseApplication.instance.handler.execute(() -> parseGetMessage(flag, resultJson, isRefresh, pageIndex, startTime));
    }

    public static void checkServiceAsync(String ssid, int cacheFlag) {
        BaseApplication.instance.handler.execute(() -> checkService(ssid, cacheFlag));
    }

    public static void submitDataAsync(int flag, String resultJson, Map<String, String> map) {
        // The map goes to ResponseParser.applyUpdateResult, and success is reported with a boxed
        // Integer 0 as data.
        BaseApplication.instance.handler.execute(() -> updateData(resultJson, map, flag));
    }

    public static void getBuyListAsync(int flag, int order, String ssid) {
        BaseApplication.instance.handler.execute(() -> queryBuyList(ssid, order, flag));
    }


    private static void broadcastGetServiceFail() {
        Intent intentServiceFail = new Intent("get_service_fail");
        BroadcastSender.sendBroadcast(intentServiceFail);
    }

    private static void broadcastGetServiceSuccess() {
        Intent intentServiceFail = new Intent("get_service_success");
        BroadcastSender.sendBroadcast(intentServiceFail);
    }

    /**
     * Routes an activation failure by source. Plain activation (null qrResult) broadcasts
     * activate_fail with the raw code, while QR activation goes to QrCodeHelper.notifyFail. On the
     * QR path a code of 0, which the request and exception paths pass, becomes Integer.MIN_VALUE;
     * any other parse result, such as 3, passes through unchanged.
     */
    private static void handleActivateError(QRResult qrResult, int result) {
        if (qrResult == null) {
            Log.e("【卡券】", "activateERR-BBB: " + result);
            broadcastActivateFail(result);
        } else {
            if (0 == result) result = Integer.MIN_VALUE;
            Log.e("【卡券】", "activateERR-AAA: " + result);
            QrCodeHelper.notifyFail(qrResult, result);
        }
    }

    private static void broadcastActivateFail(int result) {
        Intent intentFail = new Intent("activate_fail");
        intentFail.putExtra("API_RESULT", result);
        BroadcastSender.sendBroadcast(intentFail);
    }

    private static void broadcastActivateSuccess() {
        Intent intentSuccess = new Intent("activate_success");
        BroadcastSender.sendBroadcast(intentSuccess);
    }

    private static void requestActivate(final String code, int bookId, int type, int ID, int expire, String from, String activateCode, final QRResult qrResult) {
        try {
            // A callback error and an exception thrown while starting the call both report code 0.
            // On success nothing is parsed here, because submitActivate schedules the parsing as a
            // separate task.
            UserApi.requestActivate(code, new ApiCallback() {
                @Override
                public void onSuccess(String resultJson, Map<String, String> headers) {
                    Log.e("激活二维码", " activate_onResponse " + resultJson);
                    BackgroundWorker.submitActivate(resultJson, bookId, type, ID, expire, from, activateCode, qrResult, headers);
                }

                @Override
                public void onError(Throwable error) {
                    BackgroundWorker.handleActivateError(qrResult, 0);
                }
            });
        } catch (Exception e) {
            AppLogger.logException(e);
            handleActivateError(qrResult, 0);
        }
    }

    private static void sendMessageRequest(boolean needCheckCache, int flag, String token, boolean isRefresh, int pageIndex, boolean clearList, int lastStartTime) {
        // The session is used only for the cache check. It is released as soon as requestMessage
        // returns, and the callbacks never touch it.
        AppSession session = AppDatabase.getInstance().getSession();
        try {
            // When needCheckCache is true and cache entry 4 has not yet expired, nothing is
            // requested and no GetMessageEvent is posted. The time sent to the server comes from
            // AppPreferences for this flag.
            if (!needCheckCache || UserApi.isCacheExpired(session, 4)) {
                UserApi.requestMessage(token, flag, AppPreferences.getMsgTime(flag), new ApiCallback() {
                    @Override
                    public void onSuccess(final String resultJson, Map<String, String> map) {
                        // Success and failure events carry the same paging and token values; only
                        // the success flag and the JSON differ, and the JSON is null on failure.
                        EventBus.getDefault().post(new worker.GetMessageEvent(pageIndex, true, resultJson, flag, token, lastStartTime));
                    }

                    @Override
                    public void onError(Throwable error) {
                        Log.v("Bug追踪-1", "  <getMessage>  onError  ");
                        EventBus.getDefault().post(new worker.GetMessageEvent(pageIndex, false, null, flag, token, lastStartTime));
                    }
                });
            }
        } catch (Exception e) {
            // An exception during the cache check or while starting the request posts the same
            // failure event as onError.
            Log.v("Bug追踪-1", "  <getMessage>   Exception ");
            EventBus.getDefault().post(new worker.GetMessageEvent(pageIndex, false, null, flag, token, lastStartTime));
        } finally {
            AppDatabase.getInstance().release();
        }
    }

    private static void requestMessageList(boolean needCheckCache, String ssid, int cacheFlag, boolean replacePrevious) {
        AppSession session = AppDatabase.getInstance().getSession();
        try {
            // This uses cache entry 9. While that entry is fresh and needCheckCache is true, no
            // request is made and no event is posted.
            if (!needCheckCache || UserApi.isCacheExpired(session, 9))
                UserApi.requestSignedList(ssid, cacheFlag, new ApiCallback() {
                    @Override
                    public void onSuccess(final String resultJson, Map<String, String> map) {
                        EventBus.getDefault().post(new MessageListResultEvent(replacePrevious, cacheFlag, true, resultJson));
                    }

                    @Override
                    public void onError(Throwable error) {
                        EventBus.getDefault().post(new MessageListResultEvent(replacePrevious, cacheFlag, false, null));
                    }
                });
        } catch (Exception e) {
            EventBus.getDefault().post(new MessageListResultEvent(replacePrevious, cacheFlag, false, null));
        } finally {
            AppDatabase.getInstance().release();
        }
    }

    private static void activateWithCode(String resultJson, QRResult qrResult, Map headers, int bookId, int type, int ID, int expire, String from, String code) {
        AppSession session = AppDatabase.getInstance().getSession();
        try {
            // A result of 1 means the activation was accepted; any other value is treated as an
            // error code.
            int result = ResponseParser.parseActivateResp(session, resultJson, qrResult, true, null, null, headers);
            if (result == 1) {
                // The bookId, type and ID values of -1 act as "not supplied" and skip the insert.
                // If AppTypes.isGroupTwo() is true and all three ids are set, a present qrResult
                // that is a category item skips the insert; a null qrResult does not.
                if (bookId != -1 && type != -1 && ID != -1 && AppTypes.isGroupTwo() && (qrResult == null || !qrResult.isCategoryItem())) {
                    DatabaseTasks.insertItemAsync(bookId, type, ID, expire, from, code, null);
                }

                // Runs on every success, including when bookId is -1 and the insert above was
                // skipped.
                PayHelper.syncBoughtList(bookId);
                // Success is routed the same way as failure: a broadcast for plain activation and
                // QrCodeHelper for QR activation.
                if (qrResult == null) {
                    Log.i("课程码", " 普通激活 ");
                    broadcastActivateSuccess();
                } else {
                    Log.i("课程码", " 二维码激活成功 ");
                    QrCodeHelper.startAction(qrResult, true);
                }
            } else {
                Log.i("课程码", " error  " + result);
                handleActivateError(qrResult, result);
            }
        } catch (Exception e) {
            Log.i("课程码", " Exception ");
            AppLogger.logException(e);
            // An exception while parsing or syncing is reported as code 0, which the QR path turns
            // into Integer.MIN_VALUE.
            handleActivateError(qrResult, 0);
        } finally {
            AppDatabase.getInstance().release();
        }
    }

    /**
     * The ssid and order values are passed to parseBuyList. A result of 1 means success.
     * Failures always send error code 0, and the success broadcast carries no data.
     */
    private static void queryBuyList(String ssid, int order, int flag) {
        AppSession session = AppDatabase.getInstance().getSession();
        try {
            Log.e("Bug追踪", "  <getBuyListSync>  CC  ");
            int result = ResponseParser.parseBuyList(session, ssid, order);

            if (result == 1) {
                broadcastPersonalSuccess(flag, null);
            } else {
                broadcastPersonalError(0, flag);
            }
        } catch (Exception e) {
            AppLogger.logException(e);
            broadcastPersonalError(0, flag);
        } finally {
            AppDatabase.getInstance().release();
        }
    }

    private static void parseGetMessage(int flag, String resultJson, boolean isRefresh, int pageIndex, int startTime) {
        AppSession session = AppDatabase.getInstance().getSession();
        // Two sessions are opened here, and the finally block releases them in reverse order of
        // acquisition.
        ReaderSession readerSession = ReaderDatabase.getInstance().getSession();
        try {
            // Only flags 83 and 81 are handled. Any other flag broadcasts nothing, but both
            // sessions are still released.
            if (flag == 83) {
                Log.v("Bug追踪-1", "  <parseGetMessage> --MESSAGE >> PERSONAL   ");
                // The return value of parseMessageCount is not used, and the success broadcast
                // carries no data.
                ResponseParser.parseMessageCount(session, readerSession, resultJson, isRefresh, pageIndex, startTime);
                broadcastPersonalSuccess(flag, null);

            } else if (flag == 81) {
                Log.v("Bug追踪-1", "  <parseGetMessage> --MESSAGE >> MESSAGE   ");
                // The parsed list becomes KEY_WORKER_DATA, so it must be Serializable. Otherwise
                // the cast in broadcastPersonalSuccess throws, and the catch below sends an error
                // with code 0 instead.
                broadcastPersonalSuccess(flag, ResponseParser.parseMessageList(session, readerSession, resultJson, isRefresh, pageIndex, startTime));
            }
        } catch (Exception e) {
            AppLogger.logException(e);
            broadcastPersonalError(0, flag);
        } finally {
            ReaderDatabase.getInstance().release();
            AppDatabase.getInstance().release();
        }
    }

    private static void checkService(String ssid, int cacheFlag) {
        AppSession session = AppDatabase.getInstance().getSession();
        try {
            // A result of 1 means success. Neither broadcast carries extras, so receivers learn
            // only whether the call succeeded.
            int result = ResponseParser.parseServiceList(session, ssid, cacheFlag);
            if (result == 1) {
                broadcastGetServiceSuccess();
            } else {
                broadcastGetServiceFail();
            }
        } catch (Exception e) {
            AppLogger.logException(e);
            broadcastGetServiceFail();
        } finally {
            AppDatabase.getInstance().release();
        }
    }

    private static void updateData(String resultJson, Map map, int flag) {
        AppSession session = AppDatabase.getInstance().getSession();
        try {
            // No result code is checked here: reaching the next line counts as success, and only
            // an exception reports failure.
            ResponseParser.applyUpdateResult(session, resultJson, map);
            broadcastPersonalSuccess(flag, 0);
        } catch (Exception e) {
            AppLogger.logException(e);
            broadcastPersonalError(0, flag);
        } finally {
            AppDatabase.getInstance().release();
        }
    }
}
