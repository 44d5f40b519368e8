/*
 * Fetches page channel data and the buy list on workExecutor, stores the parsed results through
 * database sessions and announces each outcome as an action-only broadcast. Every sync routine
 * takes its sessions first and releases them in finally, so a throw still frees them. A parse
 * result of 1 means success; any other value, or an exception, sends the matching _fail action.
 */
package app.worker;

import android.content.Intent;
import android.util.Log;

import com.bravano.vvportal.BaseApplication;

import app.log.AppLogger;
import app.model2.AppDatabase;
import app.model2.AppSession;
import app.model2.ReaderDatabase;
import app.model2.ReaderSession;
import app.parse.ResponseParser;
import app.util.BroadcastSender;

public class DataWorker {
    /**
     * Package-visible so other workers in app.worker can send an action-only success broadcast.
     */
    static void broadcastSuccess(String action) {
        sendSuccessAction(action);
    }

    private static void fetchPageDataSync(String url) {
        AppSession session = AppDatabase.getInstance().getSession();
        ReaderSession readerSession = ReaderDatabase.getInstance().getSession();
        try {
            // parsePageChannels returns a pair whose first element is the status. Only 1 counts as
            // success, and the item list is then also told to update.
            if (ResponseParser.parsePageChannels(session, readerSession, url, 8, 5, 1573440322, 0, "", -1).first.intValue() == 1) {
                sendSuccessAction("get_page_data_success");
                BroadcastSender.sendUpdateItemList();
            } else {
                sendFailAction("get_page_data_fail");
            }
        } catch (Exception e) {
            AppLogger.logException(e);
            sendFailAction("get_page_data_fail");
        } finally {
            // Both databases are released whether or not parsing succeeded.
            AppDatabase.getInstance().release();
            ReaderDatabase.getInstance().release();
        }
    }

    private static void sendFailAction(String action) {
        Intent intent = new Intent(action);
        BroadcastSender.sendBroadcast(intent);
    }

    private static void sendSuccessAction(String action) {
        Intent intent = new Intent(action);
        BroadcastSender.sendBroadcast(intent);
    }

    /**
     * Runs the same buy-list parse as BookshelfWorker, but reports it as get_buy_list_success or
     * get_buy_list_fail with no extras.
     */
    public static void fetchBuyList(final String url, final int studentId) {
        BaseApplication.instance.workExecutor.execute(new Runnable() {
            @Override
            public void run() {
                AppSession session = AppDatabase.getInstance().getSession();
                try {
                    Log.e("Bug追踪", "  <getBuyListSync>  DD  ");
                    int result = ResponseParser.parseBuyList(session, url, studentId);
                    if (result == 1) {
                        broadcastSuccess("get_buy_list_success");
                    } else {
                        sendFailAction("get_buy_list_fail");
                    }
                } catch (Exception e) {
                    AppLogger.logException(e);
                    sendFailAction("get_buy_list_fail");
                } finally {
                    AppDatabase.getInstance().release();
                }
            }
        });
    }

    public static void fetchPageData(String url) {
        BaseApplication.instance.workExecutor.execute(() -> fetchPageDataSync(url));
    }
}
