/*
 * Runs single database operations for members, bookshelf entries, search keywords and records,
 * message read state and praise counts. Each public Async method hands a lambda to the shared
 * application executor. The lambda runs a private worker that takes a session from the AppDatabase
 * singleton, makes one DAO call, logs or prints any exception and closes the session in a finally
 * block, so callers get neither a result nor an error back. setEnabledState, insertItem and
 * countItems instead run on the caller's thread with a session the caller supplies, and they do
 * not close it. buildInClause is a string helper for SQL IN fragments.
 */
package app.db;

import android.text.TextUtils;

import com.bravano.vvportal.BaseApplication;

import app.worker.BookItemLoader;

import java.util.ArrayList;

import dao.ContentDao;
import app.bookmanager.BookShelfDao;
import app.bookmanager.DataManager;

import app.model2.AppDatabase;
import app.model2.AppSession;

import app.bookview.TypeChecks;

import app.bookmeta.ContentProgress;
import app.bookmeta.Member;
import app.bookmeta.QRResult;

import app.log.AppLogger;

import app.model5.CountHolder;

import org.greenrobot.eventbus.EventBus;

public class DatabaseTasks {

    /**
     * Worker for persistRecordAsync; a failure from saveMember is logged and swallowed.
     */
    private static void persistRecord(Member member){
        AppSession session = AppDatabase.getInstance().getSession();
        try {
            DataManager.getInstance().saveMember(session, member);
        }
        catch(Exception e){
            AppLogger.logException(e);
        }
        finally {
            // Runs whether or not the save threw, so the session is closed on the failure path
            // too.
            AppDatabase.getInstance().closeSession();
        }
    }

    public static void persistRecordAsync(final Member member){
        // Returns at once; the lambda captures the same Member reference, so changes the caller
        // makes before the task runs are seen by the save.
        BaseApplication.instance.executor.execute(() -> persistRecord(member));
    }

    private static void deleteRecord(Member member){
        AppSession session = AppDatabase.getInstance().getSession();
        try {
            DataManager.getInstance().deleteMember(session, member);
        }
        catch(Exception e){
            AppLogger.logException(e);
        }
        finally {
            AppDatabase.getInstance().closeSession();
        }
    }

    public static void deleteRecordAsync(final Member member){
        BaseApplication.instance.executor.execute(() -> deleteRecord(member));
    }

    private static void updateRecord(Member member){
        AppSession session = AppDatabase.getInstance().getSession();
        try {
            DataManager.getInstance().updateMember(session, member);
        }
        catch(Exception e){
            AppLogger.logException(e);
        }
        finally {
            AppDatabase.getInstance().closeSession();
        }
    }

    public static void updateRecordAsync(final Member member){
        BaseApplication.instance.executor.execute(() -> updateRecord(member));
    }

    private static void markBookOpened(int id) {
        AppSession session = AppDatabase.getInstance().getSession();
        try{
            long result = ContentDao.getInstance().addBookToShelf(session, id);
            // A result of -1 from addBookToShelf means nothing was added; only other results raise
            // the shelf-changed flag and record the id.
            if(result != -1){
                // These application fields are written on the executor thread, not on the thread
                // that called markBookOpenedAsync.
                BaseApplication.instance.bookShelfChanged = true;
                BaseApplication.instance.addedBookId = id;
            }
        }
        catch (Exception e){
            // Unlike most workers here, failures go to standard error through printStackTrace
            // instead of AppLogger.
            e.printStackTrace();
        }
        finally {
            AppDatabase.getInstance().closeSession();
        }
    }

    public static void markBookOpenedAsync(final int id){
        BaseApplication.instance.executor.execute(() -> markBookOpened(id));
    }

    public static void insertStringsAsync(ArrayList<String> arrayList){
        // A null or empty list is dropped before anything is queued, so no session is opened for
        // it.
        if(arrayList == null || arrayList.size() <= 0) return;
        BaseApplication.instance.executor.execute(() -> insertStrings(arrayList));
    }

    public static void executeStringAsync(final String s){
        BaseApplication.instance.executor.execute(() -> updateString(s));
    }
    private static void insertStrings(final ArrayList<String> arrayList){
        AppSession session = AppDatabase.getInstance().getSession();
        try {
            ContentDao.getInstance().saveSearchKeywords(session, arrayList);
        }catch(Exception e){
            AppLogger.logException(e);
        }finally {
            AppDatabase.getInstance().closeSession();
        }
    }

    private static void updateString(final String s){
        AppSession session = AppDatabase.getInstance().getSession();
        try {
            ContentDao.getInstance().saveSearchRecord(session, s);
        }catch(Exception e){
            AppLogger.logException(e);
        }finally {
            AppDatabase.getInstance().closeSession();
        }
    }

    /**
     * Hands value to BookShelfDao.resetAddBookCount on the executor.
     */
    public static void executeIntAsync(final int value){
        BaseApplication.instance.executor.execute(() -> updateIntValue(value));
    }

    private static void updateIntValue(int value) {
        AppSession session = AppDatabase.getInstance().getSession();
        try {
            BookShelfDao.getInstance().resetAddBookCount(session, value);
        }catch(Exception e){
            AppLogger.logException(e);
        }finally {
            AppDatabase.getInstance().closeSession();
        }
    }

    /**
     * value1 and value2 are passed in that order to ContentDao.setMessageRead.
     */
    public static void executeIntPairAsync(final int value1, final int value2){
        BaseApplication.instance.executor.execute(() -> updateIntPair(value1, value2));
    }

    private static void updateIntPair(final int value1, final int value2) {
        AppSession session = AppDatabase.getInstance().getSession();
        try {
            ContentDao.getInstance().setMessageRead(session, value1, value2);
        }catch(Exception e){
            AppLogger.logException(e);
        }finally {
            AppDatabase.getInstance().closeSession();
        }
    }

    /**
     * The four arguments map by position to cid, url, id and praiseCount of updateAndPostEvent.
     */
    public static void executeQuadAsync(final int value1, final int value2, final int value3, final int value4){
        BaseApplication.instance.executor.execute(() -> updateAndPostEvent(value1, value2, value3, value4));
    }

    private static void updateAndPostEvent(final int cid, final int url, final int id, final int praiseCount) {
        AppSession session = AppDatabase.getInstance().getSession();
        try {
            ContentDao.getInstance().praise(session, cid, url, id);
            // The event carries the caller's praiseCount, not a value read back from the database.
            // It is posted only if praise did not throw, and it is posted from the executor
            // thread.
            CountHolder h = new CountHolder(praiseCount);
            EventBus.getDefault().post(h);
        }catch(Exception e){
            e.printStackTrace();
        }finally {
            AppDatabase.getInstance().closeSession();
        }
    }

    /**
     * Uses the caller's session and leaves it open. The DAO receives id before showOpenCount.
     * Returns true only when the update completes and showOpenCount is 1; for example,
     * showOpenCount 0 gives false even on success, and any exception gives false after logging.
     */
    public static boolean setEnabledState(AppSession session, int toggle, int showOpenCount, int id) {
        try {
            ContentDao.getInstance().updateCategoryOpenBookCount(session, toggle, id, showOpenCount);
            if (showOpenCount == 1) {
                return true;
            }
        } catch (Exception e) {
            AppLogger.logException(e);
        }
        return false;
    }

    public static void insertItemAsync(final int shelfId, final int bookId, final int bookType, final int box, final String userId, final String ssId, final QRResult result) {
        // The final true marks the network as enabled, so the offline result -66666 never comes
        // back on this path.
        BaseApplication.instance.executor.execute(() -> insertItemSafely(shelfId, bookId, bookType, box, userId, ssId, result));
    }

    private static void insertItemSafely(final int shelfId, final int bookId, final int bookType, final int box, final String userId, final String ssId, final QRResult result) {
        try {
            // getSession sits inside the try here, so a failure to get the session is logged too;
            // closeSession still runs in finally.
            AppSession session = AppDatabase.getInstance().getSession();
            insertItem(session, shelfId, bookId, bookType, box, userId, ssId, result, true);
        } catch (Exception e) {
            AppLogger.logException(e);
        } finally {
            AppDatabase.getInstance().closeSession();
        }
    }

    /**
     * 添加书架条目并加载内容。
     *
     * @return 新条目 id；类型不可添加或未能添加时为 -1，
     * 离线且加载失败时为 -66666。
     */
    public static long insertItem(AppSession session, int shelfId, int bookId, int bookType, int box, String userId, String ssId, QRResult result, boolean isNetEnable) {
        long resId = -1L;
        // Excluded types return -1 before any DAO call is made.
        if (TypeChecks.isExcludedType(bookType)) {
            return resId;
        }
        try {
            resId = ContentDao.getInstance().addToShelf(session, shelfId, bookId, bookType);
            if (resId != -1L) {
                // Reached only after addToShelf returned a real id. If this call throws, the
                // exception is logged and that id is still returned.
                boolean rs = BookItemLoader.checkItemExist(session, bookId, bookType, box, userId, ssId, result, isNetEnable);
                // Example: with isNetEnable false and checkItemExist returning false, the id from
                // addToShelf is replaced by -66666. With the network enabled, rs has no effect on
                // resId.
                if (!isNetEnable && !rs) {
                    resId = -66666L;
                }
            }
        } catch (Exception e) {
            AppLogger.logException(e);
        }
        return resId;
    }

    /**
     * Delegates straight to addToShelf, with add in the shelfId position, and returns its result.
     * There is no try/catch, so DAO exceptions reach the caller, and the caller owns the session.
     */
    public static long countItems(AppSession session, int add, int bookId, int bookType) {
        return ContentDao.getInstance().addToShelf(session, add, bookId, bookType);
    }

    public static void cleanupAsync() {
        // Queues ContentDao.clearSearchRecords on the executor.
        BaseApplication.instance.executor.execute(DatabaseTasks::cleanup);
    }

    private static void cleanup() {
        AppSession session = AppDatabase.getInstance().getSession();
        try {
            ContentDao.getInstance().clearSearchRecords(session);
        } catch (Exception e) {
            AppLogger.logException(e);
        } finally {
            AppDatabase.getInstance().closeSession();
        }
    }

    public static void updateBatchAsync(final ArrayList<ContentProgress> ls) {
        BaseApplication.instance.executor.execute(() -> updateBatch(ls));
    }

    private static void updateBatch(ArrayList<ContentProgress> ls) {
        AppSession session = AppDatabase.getInstance().getSession();
        try {
            // Passes the ContentProgress list to BookShelfDao.removeShelfItems.
            BookShelfDao.getInstance().removeShelfItems(session, ls);
        } catch (Exception e) {
            AppLogger.logException(e);
        } finally {
            AppDatabase.getInstance().closeSession();
        }
    }

    /**
     * Returns an empty builder when idStr is null or empty; otherwise idStr is inserted as given.
     * Example: idStr "3,5" with idFieldName "book_id" gives " book_id IN (3,5)", which starts with
     * a space.
     */
    public static StringBuilder buildInClause(String idStr, String idFieldName) {
        StringBuilder inClause = new StringBuilder();
        if (!TextUtils.isEmpty(idStr)) {
            inClause.append(" ").append(idFieldName).append(" IN (").append(idStr).append(")");
        }
        return inClause;
    }
}
