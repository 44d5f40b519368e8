/*
 * Runs bookshelf network and database work off the calling thread and reports each outcome as a
 * broadcast or a plain callback. Each public entry point hands work to workExecutor or dbExecutor.
 * A request's success callback then schedules a second task on workExecutor, which parses the
 * reply into the database and broadcasts "bs_success" or "bs_fail" with a flag: 71 for the
 * buy-list path, 73 for the series path, or the caller's flag for shelf deletion. The Callback
 * runs only on failure or when no member is signed in, never on success. The two canRead checks
 * decide readability from charge type, unlock state and member type.
 */
package app.worker;

import android.content.Intent;
import android.util.Log;
import android.util.SparseArray;

import com.bravano.vvportal.BaseApplication;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import app.bookmanager.BookShelfManager;
import app.bookmeta.Book;
import app.bookmeta.ContentProgress;
import app.bookmeta.Series;
import app.bookview.TypeChecks;
import app.log.AppLogger;
import app.model2.AppDatabase;
import app.model2.AppSession;
import app.parse.ApiCallback;
import network.UserApi;
import app.parse.ResponseParser;
import app.util.BroadcastSender;

public class BookshelfWorker {
    /**
     * Returns at once; the request body is built on workExecutor from the given progress list.
     */
    public static void loadSeriesList(String url, Callback callback, ArrayList<ContentProgress> seriesList) {
        BaseApplication.instance.workExecutor.execute(() -> loadSeriesListSync(seriesList, url, callback));
    }

    /**
     * With no signed-in member the callback runs at once on the calling thread and no request is
     * made. Otherwise the member id is read now, before the task runs.
     */
    public static void fetchBookshelf(String url, Callback callback) {
        if (BaseApplication.instance.getMember() != null) {
            int studentId = BaseApplication.instance.getMember().id;
            BaseApplication.instance.workExecutor.execute(() -> fetchBookshelfSync(url, studentId, callback));
        } else {
            runCallback(callback);
        }
    }

    /**
     * Runs on dbExecutor rather than workExecutor; the outcome arrives as a bs_success or bs_fail
     * broadcast carrying flag.
     */
    public static void queueBookshelfCheck(int flag, int itemId, int entryType, int groupId) {
        BaseApplication.instance.dbExecutor.execute(() -> checkBookshelfItemSync(groupId, itemId, entryType, flag));
    }

    private static void loadSeriesListSync(ArrayList<ContentProgress> seriesList, String url, Callback callback) {
        AppDatabase.getInstance().getSession();
        try {
            // Keyed by content id so the reply parser can match ids back to their Series; a
            // duplicate id keeps only the last Series put.
            SparseArray<Series> series = new SparseArray<>();
            JSONArray array = new JSONArray();

            for (ContentProgress s : seriesList) {
                // Only series entries are sent; for these the content fields are reused as the
                // request ids and identifiers, and the SparseArray is keyed by the same
                // id value.
                if (TypeChecks.isSeries(s.position)) {
                    JSONObject object = new JSONObject();
                    object.put("seriesId", s.content.id);
                    object.put("companyId", s.content.companyId);
                    object.put("seriesIdentifier", s.content.identifier);
                    object.put("companyIdentifier", s.content.companyIdentifier);
                    array.put(object);
                    series.put(s.content.id, (Series) s.content);
                }
            }

            // On success the reply is parsed in a new workExecutor task under flag 73. On error
            // only the callback runs, so this path sends no bs_fail broadcast.
            ApiCallback apiCallback = new ApiCallback() {
                @Override
                public void onSuccess(String url, Map<String, String> requestParams) {
                    saveBookshelf(73, url, series);
                }

                @Override
                public void onError(Throwable e) {
                    runCallback(callback);
                }
            };

            // An empty or series-free list still sends a request, with the body "[]".
            UserApi.requestBookIdBySeries(url, apiCallback, array.toString());

        } catch (Exception e) {
            // Errors while building the JSON or issuing the request end in the callback, not in a
            // broadcast.
            AppLogger.logException(e);
            runCallback(callback);
        } finally {
            AppDatabase.getInstance().release();
        }
    }

    /**
     * studentId was captured by fetchBookshelf, so the member is read on the calling thread, not
     * here.
     */
    private static void fetchBookshelfSync(String url, int studentId, Callback callback) {
        try {
            ApiCallback apiCallback = new ApiCallback() {
                @Override
                public void onSuccess(String url, Map<String, String> requestParams) {
                    // Flag 71 marks the buy-list refresh in the resulting bs_success or bs_fail
                    // broadcast.
                    checkBuyStatus(71, studentId, url);
                }

                @Override
                public void onError(Throwable e) {
                    runCallback(callback);
                }
            };
            UserApi.requestConsumptionRecord(url, apiCallback);
        } catch (Exception e) {
            AppLogger.logException(e);
            runCallback(callback);
        }
    }

    /**
     * A -1 in any of the three ids skips deletion and broadcasts bs_fail. A deleteShelfItem status
     * other than -1 is sent as the bs_success data, along with the item id and type. For example,
     * group 4, item 10, type 1 returning status 0 gives bs_success with data 0, item 10, type 1.
     */
    private static void checkBookshelfItemSync(int groupId, int itemId, int entryType, int flag) {
        AppSession session = AppDatabase.getInstance().getSession();
        try {
            if (groupId != -1 && itemId != -1 && entryType != -1) {
                int status = BookShelfManager.getInstance().deleteShelfItem(session, groupId, itemId, entryType);
                if (status != -1) {
                    sendBookshelfSuccess(flag, status, itemId, entryType);
                    return;
                }
            }
            sendBookshelfFail(0, flag);
        } catch (Exception e) {
            AppLogger.logException(e);
            sendBookshelfFail(0, flag);
        } finally {
            AppDatabase.getInstance().release();
        }
    }

    private static void checkBuyStatusSync(String url, int studentId, int flag) {
        AppSession session = AppDatabase.getInstance().getSession();
        try {
            Log.e("Bug追踪", "  <getBuyListSync>  EE  ");
            // Only a parse result of 1 counts as success; the success broadcast then carries -1 as
            // data, item id and type.
            int result = ResponseParser.parseBuyList(session, url, studentId);
            if (result == 1) {
                sendBookshelfSuccess(flag, -1, -1, -1);
            } else {
                sendBookshelfFail(0, flag);
            }
        } catch (Exception e) {
            AppLogger.logException(e);
            sendBookshelfFail(0, flag);
        } finally {
            AppDatabase.getInstance().release();
        }
    }

    private static void saveBookshelfSync(String url, SparseArray<Series> seriesList, int flag) {
        AppSession session = AppDatabase.getInstance().getSession();
        try {
            // Any parse that does not throw is reported as success.
            ResponseParser.parseSeriesBookIds(session, url, seriesList);
            sendBookshelfSuccess(flag, -1, -1, -1);
        } catch (Exception e) {
            AppLogger.logException(e);
            sendBookshelfFail(0, flag);
        } finally {
            AppDatabase.getInstance().release();
        }
    }

    /**
     * Every caller in this class passes 0 as errorCode.
     */
    private static void sendBookshelfFail(int errorCode, int flag) {
        Intent intent = new Intent("bs_fail");
        intent.putExtra("KEY_WORKER_ERROR_CODE", errorCode);
        intent.putExtra("KEY_WORKER_FLAG", flag);
        BroadcastSender.sendBroadcast(intent);
    }

    /**
     * data is cast to Serializable; callers pass a boxed int, and -1 values mean no specific item.
     */
    private static void sendBookshelfSuccess(int flag, Object data, int itemId, int entryType) {
        Intent intent = new Intent("bs_success");
        intent.putExtra("KEY_WORKER_FLAG", flag);
        intent.putExtra("KEY_WORKER_DATA", (Serializable) data);
        intent.putExtra("KEY_BOOKSHELF_ITEM_ID", itemId);
        intent.putExtra("KEY_BOOKSHELF_TYPE", entryType);
        BroadcastSender.sendBroadcast(intent);
    }

    /**
     * Moves parsing of the buy-list reply out of the ApiCallback and onto workExecutor.
     */
    private static void checkBuyStatus(int flag, int studentId, String url) {
        BaseApplication.instance.workExecutor.execute(() -> checkBuyStatusSync(url, studentId, flag));
    }

    private static void saveBookshelf(int flag, String url, SparseArray<Series> seriesList) {
        BaseApplication.instance.workExecutor.execute(() -> saveBookshelfSync(url, seriesList, flag));
    }

    /**
     * Tolerates null so callers may pass no callback.
     */
    private static void runCallback(Callback callback) {
        if (callback != null) {
            callback.onDone();
        }
    }

    /**
     * Charge type 3 is readable only once unlocked. Charge type 2 is readable when unlocked, or
     * when a signed-in member's type is not 2. Any other charge type is always readable. For
     * example, charge type 2, locked, member type 1 gives true; member type 2 or no member gives
     * false.
     */
    public static boolean canReadItem(Book book) {
        if (book.chargeType == 3) {
            return book.isUnlocked();
        }
        if (book.chargeType == 2) {
            if (book.isUnlocked()) {
                return true;
            }
            // getMember() is called twice, so the user could change between the null check and the
            // read.
            if (BaseApplication.instance.getMember() != null && BaseApplication.instance.getMember().type != 2) {
                return true;
            }
            return false;
        }
        return true;
    }

    /**
     * Applies the same rules as canReadItem to the entry's content; only book entries supply their
     * own charge type.
     */
    public static boolean canReadEntry(ContentProgress progress) {
        // Entries that are not books are treated like charge type 3
        int chargeType = 3;
        if (TypeChecks.isBook(progress.position)) {
            chargeType = ((Book) progress.content).chargeType;
        }
        if (chargeType == 3) {
            return progress.content.isUnlocked();
        }
        if (chargeType == 2) {
            if (progress.content.isUnlocked()) {
                return true;
            }
            if (BaseApplication.instance.getMember() != null && BaseApplication.instance.getMember().type != 2) {
                return true;
            }
            return false;
        }
        return true;
    }

    /**
     * Invoked only on failure paths and when no member is signed in.
     */
    public interface Callback {
        void onDone();
    }
}
