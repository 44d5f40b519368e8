/*
 * Loads more book items for a component on workExecutor and reports the result by broadcast. The
 * action names are "more_success" or "more_fail" with componentType appended, so each component's
 * receiver sees only its own replies. Both database sessions are taken before parsing and released
 * in finally.
 */
package app.worker;

import android.content.Intent;

import com.bravano.vvportal.BaseApplication;

import java.io.Serializable;

import app.log.AppLogger;
import app.model2.AppDatabase;
import app.model2.AppSession;
import app.model2.ReaderDatabase;
import app.model2.ReaderSession;
import app.parse.ResponseParser;
import app.util.BroadcastSender;

public class MoreWorker {
    private static void fetchMoreSync(String url, String componentType) {
        AppSession session = AppDatabase.getInstance().getSession();
        ReaderSession readerSession = ReaderDatabase.getInstance().getSession();
        try {
            Object result = ResponseParser.parseBookArrayResult(session, readerSession, url);
            // Any parse that does not throw counts as success. A result that is not Serializable
            // throws inside sendMoreSuccess and is then reported as more_fail.
            sendMoreSuccess(result, componentType);

        } catch (Exception e) {
            AppLogger.logException(e);
            sendMoreFail(0, componentType);
        } finally {
            ReaderDatabase.getInstance().release();
            AppDatabase.getInstance().release();
        }
    }

    private static void sendMoreFail(int errorCode, String componentType) {
        Intent intent = new Intent("more_fail" + componentType);
        intent.putExtra("KEY_WORKER_ERROR_CODE", errorCode);

        BroadcastSender.sendBroadcast(intent);
    }

    private static void sendMoreSuccess(Object data, String componentType) {
        Intent intent = new Intent("more_success" + componentType);
        intent.putExtra("KEY_WORKER_DATA", (Serializable) data);

        BroadcastSender.sendBroadcast(intent);
    }

    public static void fetchMore(String componentType, String url) {
        BaseApplication.instance.workExecutor.execute(() -> fetchMoreSync(url, componentType));
    }
}
