/*
 * Sends account requests (logout and profile edits) and turns their replies into broadcasts. Each
 * async method moves parsing onto workExecutor. There a sync routine takes an AppSession, parses
 * through ResponseParser, broadcasts the _success or _fail action and releases the session in
 * finally. Edits started through editInfoTask pass through Task and TaskCallback and always use
 * flag 50, which adds the data variety to both broadcasts.
 */
package app.worker;

import android.content.Intent;

import com.bravano.vvportal.BaseApplication;

import java.io.Serializable;
import java.util.Map;

import app.model2.AppDatabase;
import app.model2.AppSession;
import app.log.AppLogger;
import app.api.ApiResult;
import app.config.ServerConfig;
import app.parse.ParamBuilder;
import app.parse.ResponseParser;
import app.util.BroadcastSender;

public class UserWorker {
    /**
     * Only flag 50 adds dataVariety as KEY_WORKER_DATA_2. For example, flag 50 with variety 3
     * sends error code, flag 50 and 3; flag 10 sends only the first two.
     */
    public static void sendEditInfoFail(int errorCode, int flag, int dataVariety) {
        Intent intent = new Intent();
        intent.setAction("edit_info_fail");
        intent.putExtra("KEY_WORKER_ERROR_CODE", errorCode);
        intent.putExtra("KEY_WORKER_FLAG", flag);

        if (flag == 50) {
            intent.putExtra("KEY_WORKER_DATA_2", dataVariety);
        }

        BroadcastSender.sendBroadcast(intent);
    }

    private static void sendLogoutFail(int errorCode) {
        Intent intent = new Intent();
        intent.setAction("setting_logout_fail");
        // The error code goes under KEY_WORKER_DATA here, not under KEY_WORKER_ERROR_CODE as in
        // the edit broadcasts.
        intent.putExtra("KEY_WORKER_DATA", errorCode);

        BroadcastSender.sendBroadcast(intent);
    }

    private static void sendLogoutSuccess(ApiResult result) {
        Intent intent = new Intent();
        intent.setAction("setting_logout_success");
        intent.putExtra("KEY_WORKER_DATA", result);

        BroadcastSender.sendBroadcast(intent);
    }

    /**
     * data is cast to Serializable; receivers read the parsed user data under KEY_WORKER_DATA.
     */
    public static void sendEditInfoSuccess(Object data, int flag, int dataVariety) {
        Intent intent = new Intent();
        intent.setAction("edit_info_success");
        intent.putExtra("KEY_WORKER_DATA", (Serializable) data);
        intent.putExtra("KEY_WORKER_FLAG", flag);

        if (flag == 50) {
            intent.putExtra("KEY_WORKER_DATA_2", dataVariety);
        }

        BroadcastSender.sendBroadcast(intent);
    }

    /** Asks the server to sign the member out (/data/logout); the result goes out as setting_logout_success / _fail. */
    public static void logout() {
        try {
            // Only a failure to issue the request is caught here. The callback's response string
            // is handed on as the url argument of logoutAsync.
            network.UserApi.requestLogout("setting_logout", new app.parse.ApiCallback() {
                @Override
                public void onResponse(String response, Map<String, String> params) {
                    logoutAsync(response, params);
                }
            });
        } catch (Exception e) {
            AppLogger.logException(e);
            sendLogoutFail(0);
        }
    }

    public static void logoutAsync(String url, Map<String, String> postParams) {
        BaseApplication.instance.workExecutor.execute(() -> logoutSync(url, postParams));
    }

    private static void logoutSync(String url, Map<String, String> postParams) {
        AppSession session = AppDatabase.getInstance().getSession();
        try {
            // Any parse that does not throw is broadcast as success with its ApiResult; the
            // result's own code is not checked here.
            ApiResult result = ResponseParser.parseAccountAction(session, url, postParams);
            sendLogoutSuccess(result);
        } catch (Exception e) {
            AppLogger.logException(e);
            sendLogoutFail(0);
        } finally {
            AppDatabase.getInstance().release();
        }
    }

    /**
     * Package-visible entry point used by TaskCallback with flag 50.
     */
    static void editInfoAsync(int flag, String url, int dataVariety, Map<String, String> postParams) {
        BaseApplication.instance.workExecutor.execute(() -> editInfoSync(url, postParams, flag, dataVariety));
    }

    private static void editInfoSync(String url, Map<String, String> postParams, int flag, int dataVariety) {
        AppSession session = AppDatabase.getInstance().getSession();
        try {
            Object data = ResponseParser.bindUser(session, url, postParams);
            sendEditInfoSuccess(data, flag, dataVariety);
        } catch (Exception e) {
            AppLogger.logException(e);
            sendEditInfoFail(0, flag, dataVariety);
        } finally {
            AppDatabase.getInstance().release();
        }
    }

    /**
     * The flag argument becomes the Task's code, which later travels as the data variety under
     * KEY_WORKER_DATA_2. The broadcast flag itself is always 50.
     */
    public static void editInfoTask(int flag, Object data) {
        BaseApplication.instance.workExecutor.execute(new Task(flag, data));
    }
}
