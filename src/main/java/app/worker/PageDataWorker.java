/*
 * Loads one page's channel data off the calling thread and reports the outcome by broadcast.
 * loadPageAsync queues fetchPageData on the shared application executor. fetchPageData opens a
 * session on each of the two databases, hands both to ResponseParser.parsePageChannels and turns
 * the returned status into a success or fail broadcast. Both databases are released in finally
 * whatever happens, and every action name carries the caller's seq as a suffix when one is given.
 */
package app.worker;

import android.content.Intent;
import android.text.TextUtils;

import com.bravano.vvportal.BaseApplication;

import app.parse.ResponseParser;

import app.model2.AppDatabase;
import app.model2.AppSession;
import app.model2.ReaderDatabase;
import app.model2.ReaderSession;

import app.log.AppLogger;
import app.util.BroadcastSender;

public class PageDataWorker {

    private PageDataWorker() {
    }

    /**
     * Lazy holder idiom: the nested class, and with it the single instance, is initialized on the
     * first call, and JVM class initialization makes that thread-safe.
     */
    public static PageDataWorker getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final PageDataWorker INSTANCE = new PageDataWorker();
    }

    private void fetchPageData(String bp, int bid, int pid, int wid, int openMethod, String seq) {
        AppSession appCon = AppDatabase.getInstance().getSession();
        ReaderSession readerCon = ReaderDatabase.getInstance().getSession();

        try {
            // Only the first element of the returned pair is read; 1 counts as success, while any
            // other value or an exception sends a fail broadcast with code 0.
            int ret = ResponseParser.parsePageChannels(appCon, readerCon, bp, bid, pid, wid, 0, "", openMethod).first;
            if (ret == 1) {
                broadcastSuccess(seq);
                BroadcastSender.sendPageDataUpdate(pid);
            } else {
                broadcastFail(0, seq);
            }

        } catch (Exception e) {
            AppLogger.logException(e);
            broadcastFail(0, seq);
        } finally {
            AppDatabase.getInstance().release();
            ReaderDatabase.getInstance().release();
        }
    }

    private void broadcastFail(int errCode, String seq) {
        Intent intent;
        // TextUtils.isEmpty is true for null and for an empty string, so both give the bare
        // action; seq "12" gives "page_data_fail12".
        if (!TextUtils.isEmpty(seq)) {
            intent = new Intent("page_data_fail" + seq);
        } else {
            intent = new Intent("page_data_fail");
        }
        intent.putExtra("KEY_WORKER_ERROR_CODE", errCode);
        BroadcastSender.sendBroadcast(intent);
    }

    private void broadcastSuccess(String seq) {
        Intent intent;
        if (!TextUtils.isEmpty(seq)) {
            intent = new Intent("page_data_success" + seq);
        } else {
            intent = new Intent("page_data_success");
        }
        BroadcastSender.sendBroadcast(intent);
    }

    /**
     * seq comes before openMethod here but after it in fetchPageData, so the lambda swaps them
     * back.
     */
    public void loadPageAsync(String bp, int bid, int pid, int wid, String seq, int openMethod) {
        BaseApplication.instance.executor.execute(() -> fetchPageData(bp, bid, pid, wid, openMethod, seq));
    }
}
