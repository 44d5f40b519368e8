/*
 * Runs three kinds of search on the shared application executor and reports each outcome by
 * broadcast. Each public method queues work that opens sessions, calls one ResponseParser method
 * and passes the result to broadcastSearchSuccess, or on an exception calls broadcastSearchFail
 * with code 0, releasing sessions in finally. The caller's flag travels through as id, picks the
 * action family and is put into every intent.
 */
package app.worker;

import android.content.Intent;

import com.bravano.vvportal.BaseApplication;

import java.io.Serializable;
import java.util.ArrayList;

import app.parse.ResponseParser;

import app.model2.AppDatabase;
import app.model2.AppSession;
import app.model2.ReaderDatabase;
import app.model2.ReaderSession;

import app.log.AppLogger;
import app.util.BroadcastSender;

public class SearchWorker {

    private static void searchKeywordSync(String name, int id, String seq) {
        AppSession session = AppDatabase.getInstance().getSession();
        ReaderSession readerSession = ReaderDatabase.getInstance().getSession();
        try {
            Object books = ResponseParser.parseBookArray(session, readerSession, name);
            broadcastSearchSuccess(id, books, seq);
        } catch (Exception e) {
            AppLogger.logException(e);
            broadcastSearchFail(0, id, seq);
        } finally {
            // ReaderDatabase is released before AppDatabase, the reverse of the order in which the
            // sessions were taken.
            ReaderDatabase.getInstance().release();
            AppDatabase.getInstance().release();
        }
    }

    private static void searchWithFilter(String bp, boolean showHidden, String keyword, int pid, int wid, int id, String seq) {
        AppSession session = AppDatabase.getInstance().getSession();
        ReaderSession readerSession = ReaderDatabase.getInstance().getSession();
        try {
            Object books = ResponseParser.parseBookListPage(session, readerSession, bp, showHidden, keyword, pid, wid);
            broadcastSearchSuccess(id, books, seq);
        } catch (Exception e) {
            AppLogger.logException(e);
            broadcastSearchFail(0, id, seq);
        } finally {
            ReaderDatabase.getInstance().release();
            AppDatabase.getInstance().release();
        }
    }

    private static void broadcastSearchFail(int errCode, int id, String seq) {
        Intent intent = new Intent();
        // flag 90 marks a keyword lookup, anything else a search
        if (id == 90) {
            // seq is appended without an empty check: flag 90 with seq "7" gives
            // "search_keyword_fail7", an empty seq the bare name, and a null seq appends the text
            // "null".
            intent.setAction("search_keyword_fail" + seq);
        } else {
            intent.setAction("search_search_fail" + seq);
        }
        intent.putExtra("KEY_WORKER_ERROR_CODE", errCode);
        intent.putExtra("KEY_WORKER_FLAG", id);
        BroadcastSender.sendBroadcast(intent);
    }

    private static void broadcastSearchSuccess(int id, Object data, String seq) {
        Intent intent = new Intent();
        if (id == 90) {
            intent.setAction("search_keyword_success" + seq);
        } else {
            intent.setAction("search_search_success" + seq);
        }
        intent.putExtra("KEY_WORKER_FLAG", id);
        // The cast throws ClassCastException when data is not Serializable; every caller invokes
        // this inside its try, so that becomes a fail broadcast, while null data passes the cast.
        intent.putExtra("KEY_WORKER_DATA", (Serializable) data);
        BroadcastSender.sendBroadcast(intent);
    }

    /**
     * Uses only the AppDatabase session; the returned ArrayList goes out through the same
     * flag-chosen actions as the book searches.
     */
    public static void searchListAsync(int flag, String keyword, String seq) {
        BaseApplication.instance.executor.execute(new Runnable() {
            @Override
            public void run() {
                AppSession session = AppDatabase.getInstance().getSession();
                try {
                    ArrayList<String> keywords = ResponseParser.parseKeywords(session, keyword);
                    broadcastSearchSuccess(flag, keywords, seq);
                } catch (Exception e) {
                    AppLogger.logException(e);
                    broadcastSearchFail(0, flag, seq);
                } finally {
                    AppDatabase.getInstance().release();
                }
            }
        });
    }

    public static void searchKeywordAsync(int flag, String keyword, String seq) {
        BaseApplication.instance.executor.execute(() -> searchKeywordSync(keyword, flag, seq));
    }

    /**
     * flag is passed to searchWithFilter as id, its sixth argument, with the other arguments
     * reordered to match that signature.
     */
    public static void searchFilteredAsync(int flag, String bp, String seq, boolean showHidden, String keyword, int pid, int wid) {
        BaseApplication.instance.executor.execute(() -> searchWithFilter(bp, showHidden, keyword, pid, wid, flag, seq));
    }
}
