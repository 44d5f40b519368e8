/*
 * Decides whether a downloaded book can be opened from files already on disk, and posts the open
 * event. isOpenableWith picks one check by health status: part files for the isType0Or12Or34
 * group, key and config files for the isType1OrType26 group, and the resource name for the
 * isTypeGroupD group; the isType11 group and unmatched statuses give false. Each check reads the
 * book config and book detail through the DAOs and probes paths from FileUtils. Any exception is
 * logged and counts as not openable. postOpen sends a BookOpenEvent through EventBus only while
 * the request's pendingOpen flag is set.
 */
package app.download2;

import android.text.TextUtils;
import android.util.Log;

import dao.ContentDao;
import app.bookview.TypeChecks;
import app.log.AppLogger;
import app.model2.AppSession;
import app.model2.ReaderSession;
import app.util.FileUtils;
import app.util.PayRules;
import app.util.PermissionChecks;
import app.download.BookRequest;
import app.localbook.BookDataDao;
import loadingevent.BookOpenEvent;
import org.greenrobot.eventbus.EventBus;

public class BookOpener {
    /**
     * With check set, only asks whether a resource name is stored, without touching the disk.
     * Otherwise a null or empty name counts as ready, and a non-empty name is ready only when its
     * book file exists.
     */
    private static boolean isResourceReady(ReaderSession session, int bookID, boolean check) {
        var resourceName = BookDataDao.getInstance().getResourceName(session, bookID);
        if (check) {
            return resourceName != null;
        }
        if (TextUtils.isEmpty(resourceName)) {
            return true;
        }
        var resourceFile = FileUtils.getBookFile(bookID, resourceName);
        return resourceFile != null && resourceFile.exists();
    }

    /**
     * Both branches need two files for the book: a key or resource file, and the file named by
     * configFileName. When canBuy holds, the first file comes from trialKeyName, and a missing
     * config or book detail returns false. Otherwise the first file comes from the stored resource
     * name.
     */
    private static boolean checkBookReady(AppSession session, ReaderSession readerSession, int bookID) {
        if (canBuy(session, readerSession, bookID)) {
            var bookConfig = BookDataDao.getInstance().getBookConfig(readerSession, bookID);
            var book = ContentDao.getInstance().queryBookDetail(session, readerSession, bookID);
            if (bookConfig != null && book != null) {
                var encryptConfigFile = FileUtils.getBookFile(bookID, bookConfig.trialKeyName);
                var appConfigFile = FileUtils.getBookFile(bookID, bookConfig.configFileName);

                if (encryptConfigFile == null || !encryptConfigFile.exists()) return false;
                return appConfigFile != null && appConfigFile.exists();
            }
        } else {
            var encryptConfigFile = FileUtils.getBookFile(bookID,
                    BookDataDao.getInstance().getResourceName(readerSession, bookID));
            var appConfigFile = FileUtils.getBookFile(bookID,
                    BookDataDao.getInstance().getBookConfig(readerSession, bookID).configFileName);

            if (encryptConfigFile == null || !encryptConfigFile.exists()) return false;
            return appConfigFile != null && appConfigFile.exists();
        }
        return false;
    }

    private static boolean checkPartsReady(AppSession session, ReaderSession readerSession, int bookID) {
        // Permission code 1 is read first, but it decides the result only after every sampled part
        // file is found.
        var loginedAndNotExpire = PermissionChecks.hasPermission(bookID, 1);
        var bookConfig = BookDataDao.getInstance().getBookConfig(readerSession, bookID);
        var book = ContentDao.getInstance().queryBookDetail(session, readerSession, bookID);

        if (bookConfig != null && book != null) {
            // A purchasable book is checked against buyPartCount, and any other book against
            // partCount.
            var partNum = PayRules.canBuy(book.isPurchased(), book.chargeType)
                    ? bookConfig.buyPartCount : bookConfig.partCount;
            //校验全校只效验前3课
            partNum = partNum > 3 ? 3 : partNum;
            // Parts are numbered from 1. With a count of 5 the loop checks parts 1, 2 and 3. With
            // 0 it checks none, and the result is the permission alone.
            for (var i = 1; i <= partNum; i++) {
                var partFile = FileUtils.getPartFile(bookConfig.bookId, i, bookConfig.partFileName);
                if (!partFile.exists()) return false;
            }
            return loginedAndNotExpire;
        }
        return false;
    }

    public static boolean isOpenable(AppSession session, ReaderSession readerSession, int bookID, int healthStatus) {
        return isOpenableWith(session, readerSession, bookID, healthStatus, false);
    }

    /**
     * The check flag only affects the isTypeGroupD branch. The groups are tested in this order, so
     * a status matched by an earlier group never reaches a later one.
     */
    public static boolean isOpenableWith(AppSession session, ReaderSession readerSession, int bookID, int healthStatus, boolean check) {
        var checkResult = false;
        try {
            if (TypeChecks.isType0Or12Or34(healthStatus)) {
                checkResult = checkPartsReady(session, readerSession, bookID);
            } else if (TypeChecks.isType1OrType26(healthStatus)) {
                checkResult = checkBookReady(session, readerSession, bookID);
            } else if (TypeChecks.isTypeGroupD(healthStatus)) {
                checkResult = isResourceReady(readerSession, bookID, check);
            } else if (TypeChecks.isType11(healthStatus)) {
                checkResult = false;
            }
        } catch (Exception e) {
            AppLogger.logException(e);
        }
        return checkResult;
    }

    /**
     * Reads the book detail again and asks PayRules whether its purchase flag and charge type
     * allow buying.
     */
    private static boolean canBuy(AppSession session, ReaderSession readerSession, int bookID) {
        var book = ContentDao.getInstance().queryBookDetail(session, readerSession, bookID);
        return PayRules.canBuy(book.isPurchased(), book.chargeType);
    }

    public static void tryOpenBook(BookRequest request) {
        // The log line runs after postOpen, whether or not an event was sent.
        postOpen(request, false);
        Log.e("LessonID", "tryOpenBook: lessonID==" + request.lessonId + "  bookid=" + request.bookId);
    }


    /**
     * Works like tryOpenBook. lessonId only appears in the log and is not passed to the event.
     */
    public static void tryOpenBookLesson(BookRequest request, int lessonId) {
        postOpen(request, false);
        Log.e("LessonID", "tryOpenBook:001 lessonID==" + lessonId + "  bookid=" + request.bookId);
    }

    public static void postOpen(BookRequest request, boolean search) {
        // Clearing pendingOpen before posting means repeated calls on the same request post only
        // one event until the flag is set again.
        if (request.pendingOpen) {
            request.pendingOpen = false;
            EventBus.getDefault().post(new BookOpenEvent(request, search));
        }
    }
}
