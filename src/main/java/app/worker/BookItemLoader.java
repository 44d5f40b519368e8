/*
 * Runs book, series and shelf network requests and their response parsing off the calling thread,
 * then reports results through EventBus events or broadcast intents. Public async methods queue a
 * private worker on BaseApplication.instance.handler, except queryItemAsync, which uses pageState.
 * The parsing workers open database sessions, parse with ResponseParser, write through ContentDao,
 * BookShelfDao or ColumnStore, post an event or intent, and release their sessions in finally. The
 * detail loaders share fetchBookDetail or fetchBookDetailWithCache, and the series loaders share
 * fetchSeriesWithCache. checkItemExist can start a chain that fetches a missing book or series,
 * saves it and broadcasts update_not_exist_item_success, while bindBookMarks fills a bookmark row
 * for the detail screen.
 */
package app.worker;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import courseevent.CourseCardInfo;

import com.domainname.ajvCPO3.R;
import com.bravano.vvportal.BaseApplication;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import app.parse.ApiCallback;
import network.UserApi;
import app.parse.ResponseParser;

import dao.ContentDao;
import app.bookmanager.BookShelfDao;

import org.json.JSONException;
import org.json.JSONObject;

import app.model2.AppDatabase;
import app.model2.AppSession;
import app.model2.ReaderDatabase;
import app.model2.ReaderSession;

import app.bookview.QrCodeHelper;
import app.bookview.TypeChecks;

import app.db.DatabaseTasks;

import app.bookmeta.Book;
import app.bookmeta.BookDetail;
import app.bookmeta.BookShelf;
import app.bookmeta.QRResult;
import app.bookmeta.SeriesRef;
import app.bookmeta.ContentItem;

import app.util.TextFormatUtils;

import app.model5.IntValueHolder;
import app.model5.KeyedValue;
import app.model5.LinkRef;
import app.model5.NamedRef;
import app.model5.HandleRef;
import app.model5.PairRef;
import app.model5.QueryState;
import app.model5.ResultFlagged;
import app.model5.ScopedFlagged;
import app.model5.TitledRef;

import liveevent.BookInfoEvent;
import appevent.GetBookInfoEvent;

import menu.MenuNode;

import app.store.ColumnStore;
import app.log.AppLogger;
import pay.flow.PayHelper;
import org.greenrobot.eventbus.EventBus;
import app.util.BroadcastSender;

public class BookItemLoader {

    /**
     * Queues downloadSeriesInfo on the application handler and returns at once; results arrive
     * only through callback.
     */
    public static void fetchSeriesInfoAsync(boolean need, int operation, String domain, String token, int id, String stringKey, ApiCallback callback) {
        BaseApplication.instance.handler.execute(() -> downloadSeriesInfo(need, operation, domain, token, id, stringKey, callback));
    }

    /**
     * Exceptions thrown while issuing the request are logged and swallowed, so callback may never
     * be called in that case.
     */
    private static void downloadSeriesInfo(boolean need, int operation, String domain, String token, int id, String stringKey, ApiCallback callback) {
        try {
            UserApi.requestBookRecommend(need, operation, domain, token, id, stringKey, callback);
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    /**
     * Same pattern as fetchSeriesInfoAsync, but for the category request that also takes a tag.
     */
    public static void fetchSeriesInfoWithTagAsync(boolean need, int operation, String domain, String token, int id, String tag, String stringKey, ApiCallback callback) {
        BaseApplication.instance.handler.execute(() -> downloadSeriesInfoWithTag(need, operation, domain, token, id, stringKey, tag, callback));
    }

    private static void downloadSeriesInfoWithTag(boolean need, int operation, String domain, String token, int id, String tag, String stringKey, ApiCallback callback) {
        try {
            UserApi.requestMediaCategoryInfo(need, operation, domain, token, id, tag, stringKey, callback);
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    /**
     * Sends added and removed entries to the server, then merges the response into the local shelf
     * in a second handler task.
     */
    public static void uploadUserDataAsync(HashMap<String, String> addedItems, HashMap<String, String> removedItems) {
        BaseApplication.instance.handler.execute(() -> syncUserDataAdded(addedItems, removedItems));
    }

    private static void syncUserDataAdded(HashMap<String, String> addedItems, HashMap<String, String> removedItems) {
        try {
            UserApi.requestMoreBookInfoWithParams(addedItems, removedItems, new ApiCallback() {
                // Runs on the handler rather than inside onSuccess, so parsing and database writes
                // stay off the callback thread. Both sessions are released in finally even if
                // syncBookShelf throws.
                private static void processResult(String result) {
                    AppSession session = AppDatabase.getInstance().getSession();
                    ReaderSession readerSession = ReaderDatabase.getInstance().getSession();
                    try {
                        ResponseParser.syncBookShelf(session, readerSession, result);
                    } catch (Exception e) {
                        AppLogger.logException(e);
                    } finally {
                        AppDatabase.getInstance().release();
                        ReaderDatabase.getInstance().release();
                    }
                }

                @Override
                public void onSuccess(String responseBody, Map<String, String> responseHeaders) {
                    BaseApplication.instance.handler.execute(() -> processResult(responseBody));
                }

                // Request errors are dropped here: there is no retry, no log and no notification
                // to the caller.
                @Override
                public void onError(Throwable error) {}
            });
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    /**
     * Same flow as uploadUserDataAsync, but it calls the series endpoint and stores the reply with
     * saveSeriesList.
     */
    public static void uploadUserDataWithDiffAsync(HashMap<String, String> addedItems, HashMap<String, String> removedItems) {
        BaseApplication.instance.handler.execute(() -> syncUserDataRemoved(addedItems, removedItems));
    }

    private static void syncUserDataRemoved(HashMap<String, String> addedItems, HashMap<String, String> removedItems) {
        try {
            UserApi.requestMoreSeriesBookInfoWithParams(addedItems, removedItems, new ApiCallback() {
                private static void processResult(String result) {
                    AppSession session = AppDatabase.getInstance().getSession();
                    ReaderSession readerSession = ReaderDatabase.getInstance().getSession();
                    try {
                        ResponseParser.saveSeriesList(session, readerSession, result);
                    } catch (Exception e) {
                        AppLogger.logException(e);
                    } finally {
                        AppDatabase.getInstance().release();
                        ReaderDatabase.getInstance().release();
                    }
                }

                @Override
                public void onSuccess(String responseBody, Map<String, String> responseHeaders) {
                    BaseApplication.instance.handler.execute(() -> processResult(responseBody));
                }

                @Override
                public void onError(Throwable error) {}
            });
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    /**
     * Queues the series info request. Note that the argument order puts id before token, unlike
     * the sibling fetch methods.
     */
    public static void fetchCatalogAsync(boolean need, int operation, String domain, int id, String token, String stringKey, ApiCallback callback) {
        BaseApplication.instance.handler.execute(() -> downloadCatalog(need, operation, domain, id, token, stringKey, callback));
    }

    private static void downloadCatalog(boolean need, int operation, String domain, int id, String token, String stringKey, ApiCallback callback) {
        try {
            UserApi.requestSeriesInfo(need, operation, domain, id, token, stringKey, callback);
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    public static void fetchBookInfoAsync(boolean need, int operation, String domain, String token, int id, String stringKey, ApiCallback callback) {
        BaseApplication.instance.handler.execute(() -> downloadBookInfo(need, operation, domain, token, id, stringKey, callback));
    }

    private static void downloadBookInfo(boolean need, int operation, String domain, String token, int id, String stringKey, ApiCallback callback) {
        try {
            UserApi.requestBookInfo(need, operation, domain, token, id, stringKey, callback);
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    /**
     * Runs on pageState rather than handler. The outcome comes back as a detail_success or
     * detail_fail broadcast whose action is suffixed with checkCode.
     */
    public static void queryItemAsync(String checkCode, int requestId, int valueId, int serverId, int itemType, int operation, String domain, String token, boolean needInsert) {
        BaseApplication.instance.pageState.execute(() -> queryItemAndNotify(needInsert, valueId, serverId, itemType, operation, domain, token, requestId, checkCode));
    }

    private static void queryItemAndNotify(boolean needInsert, int valueId, int serverId, int itemType, int operation, String domain, String token, int requestId, String checkCode) {
        AppSession session = AppDatabase.getInstance().getSession();
        try {
            long result;
            // A result of -1 from either call is treated as failure, and any other value,
            // including 0, counts as success. Example: countItems returning 0 sends detail_success
            // with data 0.
            if (needInsert) {
                result = DatabaseTasks.insertItem(session, valueId, serverId, itemType, operation, domain, token, null, true);
            } else {
                result = DatabaseTasks.countItems(session, valueId, serverId, itemType);
            }
            if (result != -1) {
                // The long result is boxed to Long to fit the Serializable extra KEY_WORKER_DATA.
                sendSuccessIntent(requestId, checkCode, result, needInsert);
            } else {
                // The error code is fixed at 0 here and in the catch, so receivers cannot tell a
                // -1 result from an exception.
                sendFailureIntent(0, checkCode, requestId, needInsert);
            }
        } catch (Exception e) {
            AppLogger.logException(e);
            sendFailureIntent(0, checkCode, requestId, needInsert);
        } finally {
            AppDatabase.getInstance().release();
        }
    }

    /**
     * Returns true only when ContentDao already has the item. Otherwise it returns false at once,
     * and when isScan is set it also starts an asynchronous fetch-and-save whose completion is
     * signalled later by broadcastItemType.
     */
    public static boolean checkItemExist(AppSession session, int requestId, int itemType, int serverId, String domain, String token, QRResult info, boolean isScan) {
        boolean saved = ContentDao.getInstance().isItemExists(session, itemType, String.valueOf(requestId), true);
        if (!saved) {
            if (isScan) {
                Log.e("\u4e8c\u7ef4\u7801\u6fc0\u6d3b", " <checkItemExistByItemId> ");
                activateItemById(requestId, itemType, serverId, domain, token, info);
            }
            return false;
        }
        return true;
    }

    public static void parseBookDetailAsync(String responseBody, JSONObject config) {
        BaseApplication.instance.handler.execute(() -> parseBookDetailAndPost(responseBody, config));
    }

    /**
     * Posts a BookInfoEvent (the live screen's) on success. On any exception only logging happens and no event is
     * posted, so subscribers get nothing on failure.
     */
    private static void parseBookDetailAndPost(String responseBody, JSONObject config) {
        ReaderSession readerSession = ReaderDatabase.getInstance().getSession();
        AppSession appSession = AppDatabase.getInstance().getSession();
        try {
            BookDetail detail = fetchBookDetail(responseBody, readerSession, appSession);
            // A null result from fetchBookDetail makes detail.toString() throw, so a rejected
            // response goes through the catch just like a parse error.
            Log.i("Live", "parseBookDetail Success " + detail.toString());
            EventBus.getDefault().post(new BookInfoEvent(detail, config));
        } catch (Exception e) {
            AppLogger.logException(e);
            Log.i("Live", "parseBookDetail Error ");
        } finally {
            ReaderDatabase.getInstance().release();
            AppDatabase.getInstance().release();
        }
    }

    /**
     * Returns the parsed detail only when serverStatus is 1 and a book is present, after writing
     * the book through updateBook with isTest false. Every other response yields null rather than
     * an exception; for example, serverStatus 0 returns null and writes nothing. A JSONException
     * from parsing propagates to the caller.
     */
    public static BookDetail fetchBookDetail(String responseBody, ReaderSession readerSession, AppSession appSession) throws JSONException {
        BookDetail detail = ResponseParser.parseBookDetail(appSession, readerSession, responseBody, true);
        if (detail.serverStatus == 1 && detail.book != null) {
            ContentDao.getInstance().updateBook(appSession, readerSession, detail.book, false);
        } else {
            detail = null;
        }
        return detail;
    }

    /**
     * Parses on the handler and posts a KeyedValue keyed by stringKey. Failures come back as a
     * detail_fail broadcast carrying requestId.
     */
    public static void loadBookAsyncWithFlags(String stringKey, int requestId, String responseBody, int id, boolean isAdd, int notifyMode) {
        BaseApplication.instance.handler.execute(() -> loadBookAndNotify(responseBody, id, isAdd, stringKey, notifyMode, requestId));
    }

    private static void loadBookAndNotify(String responseBody, int id, boolean isAdd, String stringKey, int notifyMode, int requestId) {
        ReaderSession readerSession = ReaderDatabase.getInstance().getSession();
        AppSession appSession = AppDatabase.getInstance().getSession();
        try {
            // Argument order matters here. fetchBookDetailWithCache always gets isAdd true, so an
            // accepted detail is cached, while this method's isAdd becomes the cache flag passed
            // to reconcileLocalPurchases.
            BookDetail detail = fetchBookDetailWithCache(appSession, readerSession, responseBody, id, true, isAdd);
            // This is posted even when detail is null, so subscribers must handle a null detail
            // for rejected responses.
            EventBus.getDefault().post(new KeyedValue(stringKey, detail, notifyMode));
        } catch (Exception e) {
            AppLogger.logException(e);
            notifyFailure(0, stringKey, requestId);
        } finally {
            ReaderDatabase.getInstance().release();
            AppDatabase.getInstance().release();
        }
    }

    /**
     * For an accepted response (serverStatus 1 with a book), enriches the detail before returning
     * it. Purchases are reconciled for assetCode, coll holds the shelf check for kind 1, and
     * lessons are loaded from ColumnStore when TypeChecks.isType13 accepts the type. When isAdd is
     * set, it also writes the book and broadcasts an item update via cacheItemByType. Anything
     * else returns null.
     */
    private static BookDetail fetchBookDetailWithCache(AppSession session, ReaderSession readerSession, String responseBody, int assetCode, boolean isAdd, boolean cache) throws JSONException {
        BookDetail detail = ResponseParser.parseBookDetail(session, readerSession, responseBody, isAdd);
        if (detail.serverStatus == 1 && detail.book != null) {
            PayHelper.reconcileLocalPurchases(session, assetCode, detail.book.periodGoodsList, cache);
            detail.coll = BookShelfDao.getInstance().hasShelfItem(session, detail.book.id, 1, assetCode);
            if (TypeChecks.isType13(detail.book.type)) {
                detail.book.lessonList = ColumnStore.getColumnData(readerSession, detail.book.id, detail.book.type, false, detail.book.companyId);
            }
            if (isAdd) {
                cacheBookDetail(session, readerSession, detail, false);
            }
            return detail;
        }
        return null;
    }

    /**
     * Parses the response as a recommend shelf and posts it in a LinkRef. Errors go out as a
     * detail_fail broadcast.
     */
    public static void loadBookCatalogAsync(String stringKey, int requestId, String responseBody) {
        BaseApplication.instance.handler.execute(() -> loadBookInfoAndNotify(responseBody, stringKey, requestId));
    }

    private static void loadBookInfoAndNotify(String responseBody, String stringKey, int requestId) {
        ReaderSession readerSession = ReaderDatabase.getInstance().getSession();
        AppSession appSession = AppDatabase.getInstance().getSession();
        try {
            BookShelf bookShelf = ResponseParser.parseRecommend(appSession, readerSession, responseBody, true);
            EventBus.getDefault().post(new LinkRef(bookShelf));
        } catch (Exception e) {
            AppLogger.logException(e);
            notifyFailure(0, stringKey, requestId);
        } finally {
            ReaderDatabase.getInstance().release();
            AppDatabase.getInstance().release();
        }
    }

    public static void loadSeriesAsync(String responseBody, CourseCardInfo connectFlag) {
        BaseApplication.instance.handler.execute(() -> loadHomeDataAndNotify(responseBody, connectFlag));
    }

    /**
     * Both success and failure post a GetBookInfoEvent with the same connectFlag, so a null detail
     * means either a rejected response or an exception.
     */
    private static void loadHomeDataAndNotify(String responseBody, CourseCardInfo connectFlag) {
        ReaderSession readerSession = ReaderDatabase.getInstance().getSession();
        AppSession appSession = AppDatabase.getInstance().getSession();
        try {
            BookDetail detail = fetchBookDetail(responseBody, readerSession, appSession);
            EventBus.getDefault().post(new GetBookInfoEvent(detail, connectFlag));
        } catch (Exception e) {
            AppLogger.logException(e);
            EventBus.getDefault().post(new GetBookInfoEvent(null, connectFlag));
        } finally {
            ReaderDatabase.getInstance().release();
            AppDatabase.getInstance().release();
        }
    }

    public static void loadDetailAsync(String responseBody, Boolean bookmarkMode) {
        BaseApplication.instance.handler.execute(() -> loadDetailWithFlag(responseBody, bookmarkMode));
    }

    /**
     * bookMarkMode is a boxed Boolean, so a null value throws on unboxing inside the try and ends
     * in HandleRef(null).
     */
    private static void loadDetailWithFlag(String responseBody, Boolean bookmarkMode) {
        ReaderSession readerSession = ReaderDatabase.getInstance().getSession();
        AppSession appSession = AppDatabase.getInstance().getSession();
        try {
            BookDetail detail = fetchBookDetail(responseBody, readerSession, appSession);
            // Both modes post the same event
            if (bookmarkMode) {
                EventBus.getDefault().post(new HandleRef(detail));
            } else {
                EventBus.getDefault().post(new HandleRef(detail));
            }
        } catch (Exception e) {
            AppLogger.logException(e);
            // Subscribers see HandleRef(null) both for rejected responses and for exceptions.
            EventBus.getDefault().post(new HandleRef(null));
        } finally {
            ReaderDatabase.getInstance().release();
            AppDatabase.getInstance().release();
        }
    }

    public static void loadDetailCallbackAsync(String responseBody, MenuNode callback) {
        BaseApplication.instance.handler.execute(() -> loadDetailWithCallback(responseBody, callback));
    }

    /**
     * On an exception the callback is not echoed back: PairRef(null, null) is posted, whereas a
     * rejected response posts PairRef(null, callback).
     */
    private static void loadDetailWithCallback(String responseBody, MenuNode callback) {
        ReaderSession readerSession = ReaderDatabase.getInstance().getSession();
        AppSession appSession = AppDatabase.getInstance().getSession();
        try {
            BookDetail detail = fetchBookDetail(responseBody, readerSession, appSession);
            EventBus.getDefault().post(new PairRef(detail, callback));
        } catch (Exception e) {
            AppLogger.logException(e);
            EventBus.getDefault().post(new PairRef(null, null));
        } finally {
            ReaderDatabase.getInstance().release();
            AppDatabase.getInstance().release();
        }
    }

    public static void loadDetailTitleAsync(String titleLabel, String responseBody) {
        BaseApplication.instance.handler.execute(() -> loadDetailWithTitle(responseBody, titleLabel));
    }

    /**
     * titleLabel is carried through on both success and failure, so subscribers can match the
     * reply to its request.
     */
    private static void loadDetailWithTitle(String responseBody, String titleLabel) {
        ReaderSession readerSession = ReaderDatabase.getInstance().getSession();
        AppSession appSession = AppDatabase.getInstance().getSession();
        try {
            BookDetail detail = fetchBookDetail(responseBody, readerSession, appSession);
            EventBus.getDefault().post(new TitledRef(titleLabel, detail));
        } catch (Exception e) {
            AppLogger.logException(e);
            EventBus.getDefault().post(new TitledRef(titleLabel, null));
        } finally {
            ReaderDatabase.getInstance().release();
            AppDatabase.getInstance().release();
        }
    }

    public static void loadItemAsync(String responseBody, int id, boolean isAdd, int notifyMode) {
        BaseApplication.instance.handler.execute(() -> loadItemAndPost(responseBody, id, isAdd, notifyMode));
    }

    /**
     * Reports through two event types: ResultFlagged for an accepted detail, and IntValueHolder
     * carrying a status for anything else.
     */
    private static void loadItemAndPost(String responseBody, int id, boolean isAdd, int notifyMode) {
        AppSession appSession = AppDatabase.getInstance().getSession();
        ReaderSession readerSession = ReaderDatabase.getInstance().getSession();
        try {
            // Here id and isAdd pass straight through, and the purchase cache flag is fixed at
            // true.
            BookDetail detail = fetchBookDetailWithCache(appSession, readerSession, responseBody, id, isAdd, true);
            // fetchBookDetailWithCache returns null for every non-1 status, so a rejection is
            // reported as Integer.MIN_VALUE rather than as the server status; 0 is kept for
            // exceptions. Example: status 3 gives null, which posts
            // IntValueHolder(Integer.MIN_VALUE).
            if (detail == null || detail.serverStatus != 1) {
                postErrorEvent(detail == null ? Integer.MIN_VALUE : detail.serverStatus);
            } else {
                postBookEvent(detail, isAdd, notifyMode);
            }
        } catch (Exception e) {
            AppLogger.logException(e);
            postErrorEvent(0);
        } finally {
            AppDatabase.getInstance().release();
            ReaderDatabase.getInstance().release();
        }
    }

    private static void postBookEvent(BookDetail detail, boolean isAdd, int notifyMode) {
        EventBus.getDefault().post(new ResultFlagged(detail, isAdd, notifyMode));
    }

    private static void postErrorEvent(int serverStatus) {
        EventBus.getDefault().post(new IntValueHolder(serverStatus));
    }

    public static void loadSeriesItemAsync(String responseBody, int id, boolean isAdd) {
        BaseApplication.instance.handler.execute(() -> loadSeriesAndPost(responseBody, id, isAdd));
    }

    /**
     * The real rank is reported on rejection, because fetchSeriesWithCache returns the SeriesRef
     * for any rank. Example: rank 2 posts IntValueHolder(2), while an exception, including one
     * from a null SeriesRef, posts IntValueHolder(0).
     */
    private static void loadSeriesAndPost(String responseBody, int id, boolean isAdd) {
        AppSession appSession = AppDatabase.getInstance().getSession();
        ReaderSession readerSession = ReaderDatabase.getInstance().getSession();
        try {
            SeriesRef seriesRef = fetchSeriesWithCache(appSession, readerSession, responseBody, id, isAdd, true, true);
            if (seriesRef.rank == 1) {
                postSeriesEvent(seriesRef, isAdd);
            } else {
                postErrorEvent(seriesRef.rank);
            }
        } catch (Exception e) {
            AppLogger.logException(e);
            postErrorEvent(0);
        } finally {
            AppDatabase.getInstance().release();
            ReaderDatabase.getInstance().release();
        }
    }

    private static void postSeriesEvent(SeriesRef seriesRef, boolean isAdd) {
        EventBus.getDefault().post(new ScopedFlagged(seriesRef, isAdd));
    }

    /**
     * Only rank 1 triggers side effects. Purchases are reconciled with the reload flag, count
     * holds the shelf check for kind 2, and isAdd caches the series with shouldDownload taken from
     * cache. The SeriesRef is returned for every rank, so callers must test rank themselves.
     */
    private static SeriesRef fetchSeriesWithCache(AppSession session, ReaderSession readerSession, String responseBody, int assetCode, boolean isAdd, boolean cache, boolean reload) throws JSONException {
        SeriesRef seriesRef = ResponseParser.parseSeriesPage(session, readerSession, responseBody, isAdd);
        if (seriesRef.rank == 1) {
            PayHelper.reconcileLocalPurchases(session, assetCode, seriesRef.series.periodGoodsList, reload);
            seriesRef.count = BookShelfDao.getInstance().hasShelfItem(session, seriesRef.series.id, 2, assetCode);
            if (isAdd) {
                cacheItemByType(session, readerSession, 2, seriesRef, cache, false);
            }
        }
        return seriesRef;
    }

    /**
     * itemType is reused as the KEY_WORKER_FLAG of the failure broadcast and is not used on the
     * success path.
     */
    public static void loadSeriesBroadcastAsync(String filterKey, int itemType, String responseBody, int id, boolean isAdd) {
        BaseApplication.instance.handler.execute(() -> loadSeriesBroadcast(responseBody, id, isAdd, filterKey, itemType));
    }

    private static void loadSeriesBroadcast(String responseBody, int id, boolean isAdd, String filterKey, int itemType) {
        AppSession appSession = AppDatabase.getInstance().getSession();
        ReaderSession readerSession = ReaderDatabase.getInstance().getSession();
        try {
            // isAdd is fixed at true, so an accepted series is always cached, and download is off.
            // The caller's isAdd only sets the purchase reload flag.
            SeriesRef seriesRef = fetchSeriesWithCache(appSession, readerSession, responseBody, id, true, false, isAdd);
            // Both events are posted for any rank, including rejected ones.
            EventBus.getDefault().post(new NamedRef(filterKey, seriesRef));
            EventBus.getDefault().post(new QueryState(seriesRef));
        } catch (Exception e) {
            AppLogger.logException(e);
            notifyFailure(0, filterKey, itemType);
        } finally {
            AppDatabase.getInstance().release();
            ReaderDatabase.getInstance().release();
        }
    }

    /**
     * Fixes the type to 1, so detail must be a BookDetail; otherwise the cast in cacheItemByType
     * fails and the failure is only logged.
     */
    private static void cacheBookDetail(AppSession session, ReaderSession readerSession, Object detail, boolean isTest) {
        cacheItemByType(session, readerSession, 1, detail, false, isTest);
    }

    /**
     * Hands the scanned QR result to QrCodeHelper after a successful activation.
     */
    private static void cacheSeriesInfo(AppSession session, ReaderSession readerSession, QRResult info) {
        QrCodeHelper.handleQrResult(session, readerSession, info);
    }

    static void notifyUpdateNotExist(int id, int type) {
        broadcastItemType(id, type);
    }

    private static void notifyFailure(int errorCode, String stringKey, int requestId) {
        sendFailureIntent(errorCode, stringKey, requestId, false);
    }

    /**
     * The action is built as detail_fail plus the key, so receivers must register for the exact
     * suffixed action. A null key gives the suffix "null" through string concatenation.
     */
    private static void sendFailureIntent(int errorCode, String stringKey, int requestId, boolean isAdd) {
        Intent intentDetailFail = new Intent("detail_fail" + stringKey);
        intentDetailFail.putExtra("KEY_WORKER_ERROR_CODE", errorCode);
        intentDetailFail.putExtra("IS_ADD", isAdd);
        intentDetailFail.putExtra("KEY_WORKER_FLAG", requestId);
        BroadcastSender.sendBroadcast(intentDetailFail);
    }

    /**
     * Mirrors sendFailureIntent, with the detail_success prefix and a KEY_WORKER_DATA payload in
     * place of an error code.
     */
    private static void sendSuccessIntent(int requestId, String stringKey, Serializable data, boolean isAdd) {
        Intent intentDetailSuccess = new Intent("detail_success" + stringKey);
        intentDetailSuccess.putExtra("IS_ADD", isAdd);
        intentDetailSuccess.putExtra("KEY_WORKER_FLAG", requestId);
        intentDetailSuccess.putExtra("KEY_WORKER_DATA", data);
        BroadcastSender.sendBroadcast(intentDetailSuccess);
    }

    /**
     * Does nothing when offline. Otherwise it dispatches by type to the book or series fetch, and
     * a type matching neither check is ignored.
     */
    private static void activateItemById(int serverId, int itemType, int valueId, String domain, String token, QRResult info) {
        try {
            if (UserApi.isNetworkConnected()) {
                Log.e("\u6fc0\u6d3b\u65b0\u5546\u54c1", "getAndUpdateItemById: type ==" + itemType);
                if (TypeChecks.isType1(itemType)) {
                    AppLogger.logVvp("\u83b7\u53d6bookInfo");
                    activateBook(serverId, itemType, valueId, domain, token, info);
                } else if (TypeChecks.isType2(itemType)) {
                    AppLogger.logVvp("\u83b7\u53d6seriesInfo");
                    fetchSeriesAndActivate(serverId, token, valueId, domain, itemType, info);
                }
            }
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    /**
     * Returns silently when domain or token is empty, so no broadcast is ever sent for that item.
     */
    private static void activateBook(int requestId, int itemType, int valueId, String domain, String token, QRResult info) {
        if (TextUtils.isEmpty(domain) || TextUtils.isEmpty(token)) {
            return;
        }
        fetchBookInfoAsync(false, valueId, domain, token, requestId, null, new ApiCallback() {
            // Saves the book, handles the QR result if one came with the scan, then broadcasts
            // update_not_exist_item_success. Nothing is broadcast for a non-1 status or an
            // exception.
            private static void processResult(String result, QRResult info, int requestId, int itemType) {
                AppSession session = AppDatabase.getInstance().getSession();
                ReaderSession readerSession = ReaderDatabase.getInstance().getSession();
                try {
                    BookDetail detail = ResponseParser.parseBookDetail(session, readerSession, result, true);
                    if (detail.serverStatus == 1) {
                        ContentDao.getInstance().saveBook(session, readerSession, detail.book);
                        if (info != null) {
                            cacheSeriesInfo(session, readerSession, info);
                        }
                        notifyUpdateNotExist(requestId, itemType);
                    }
                } catch (Exception e) {
                    AppLogger.logException(e);
                } finally {
                    AppDatabase.getInstance().release();
                    ReaderDatabase.getInstance().release();
                }
            }

            @Override
            public void onSuccess(String responseBody, Map<String, String> responseHeaders) {
                BaseApplication.instance.handler.execute(() -> processResult(responseBody, info, requestId, itemType));
            }

            // A failed request ends the activation with no broadcast.
            @Override
            public void onError(Throwable error) {}
        });
    }

    public static void fetchSeriesAndActivate(int requestId, String token, int id, String domain, int itemType, QRResult info) {
        fetchCatalogAsync(false, requestId, token, id, domain, null, new ApiCallback() {
            // Series counterpart of the book activation. Rank 1 saves the series, handles any QR
            // result and broadcasts; other ranks and exceptions end quietly.
            private static void processResult(String result, QRResult info, int requestId, int itemType) {
                AppSession session = AppDatabase.getInstance().getSession();
                ReaderSession readerSession = ReaderDatabase.getInstance().getSession();
                try {
                    SeriesRef seriesRef = ResponseParser.parseSeriesPage(session, readerSession, result, true);
                    if (seriesRef.rank == 1) {
                        ContentDao.getInstance().saveSeries(session, seriesRef.series, true);
                        if (info != null) {
                            cacheSeriesInfo(session, readerSession, info);
                        }
                        notifyUpdateNotExist(requestId, itemType);
                    }
                } catch (Exception e) {
                    AppLogger.logException(e);
                } finally {
                    AppDatabase.getInstance().release();
                    ReaderDatabase.getInstance().release();
                }
            }

            @Override
            public void onSuccess(String responseBody, Map<String, String> responseHeaders) {
                BaseApplication.instance.handler.execute(() -> processResult(responseBody, info, requestId, itemType));
            }

            @Override
            public void onError(Throwable error) {}
        });
    }

    /**
     * bookId stays -1 when itemType matches neither check, so the update broadcast then carries
     * -1. A failed cast or DAO write skips the broadcast entirely.
     */
    private static void cacheItemByType(AppSession session, ReaderSession readerSession, int itemType, Object data, boolean shouldDownload, boolean isTest) {
        int bookId = -1;
        try {
            if (TypeChecks.isType1(itemType)) {
                Book book = ((BookDetail) data).book;
                ContentDao.getInstance().updateBook(session, readerSession, book, isTest);
                bookId = book.id;
            } else if (TypeChecks.isType2(itemType)) {
                ContentItem item = ((SeriesRef) data).series;
                ContentDao.getInstance().updateSeriesInfo(session, ((SeriesRef) data).series, shouldDownload, true);
                bookId = item.id;
            }

            BroadcastSender.sendItemUpdate(itemType, bookId);
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    private static void broadcastItemType(int itemId, int itemType) {
        Intent intent = new Intent("update_not_exist_item_success");
        intent.putExtra("ITEM_ID", itemId);
        intent.putExtra("ITEM_TYPE", itemType);
        BroadcastSender.sendBroadcast(intent);
    }

    /**
     * When bookMark holds text other than the literal "null", shows and fills the bookmark row and
     * returns false. Otherwise it hides the three views and returns true.
     */
    public static boolean bindBookMarks(BookDetail bd, Context context, ViewGroup ll_detail_book_mark, View layout_book_detail_server, View view_book_detail_book_mark, View.OnClickListener onClickListener) {
        if (!TextUtils.isEmpty(bd.bookMark) && !bd.bookMark.equals("null")) {
            layout_book_detail_server.setVisibility(View.VISIBLE);
            view_book_detail_book_mark.setVisibility(View.VISIBLE);
            ll_detail_book_mark.setVisibility(View.VISIBLE);

            // Clears earlier entries so that binding the same container again does not duplicate
            // them.
            ll_detail_book_mark.removeAllViews();
            // Example: "a,b" yields two entries. String.split drops trailing empty pieces, so
            // "a,b," also yields two.
            String[] split = bd.bookMark.split(",");
            LayoutInflater inflater = LayoutInflater.from(context);
            for (String s : split) {
                // attachToRoot is false, so the container's layout params are applied but the view
                // is added only once, by addView below.
                TextView textView = (TextView) inflater.inflate(R.layout.item_book_detail_book_mark, ll_detail_book_mark, false);
                TextFormatUtils.setTextIfValid(textView, s);
                textView.setOnClickListener(onClickListener);
                ll_detail_book_mark.addView(textView);
            }
            return false;
        } else {
            layout_book_detail_server.setVisibility(View.GONE);
            view_book_detail_book_mark.setVisibility(View.GONE);
            ll_detail_book_mark.setVisibility(View.GONE);
            return true;
        }
    }
}
