/*
 * Opens the right reader screen for a book and keeps the small reading state the reader shares
 * across the app. A single process-wide instance holds the current bookId, mediaId and bookType:
 * setReadingState sets them and clearReadingState tears them down. The public open methods branch
 * on TypeChecks predicates. Depending on the type, they load the book on an RxJava io thread, post
 * an EventBus event, or build an Intent with createViewerIntent and start it through
 * startBookActivity. Most database work is handed to the application's executor and run in private
 * static helpers that take a session and release their database in finally; the last opened book
 * is kept in AppPreferences by recordReadTime and brought back by syncReadingRecord.
 */
package app.worker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.Log;

import androidx.core.util.Pair;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.activity.BaseActivity;
import com.bravano.vvportal.aliyunplay.LiveActivity;
import com.bravano.vvportal.database.ClassroomDatabase;
import com.bravano.vvportal.loading.ViewerLoadingActivity;
import com.bravano.vvportal.microlib.MicroLibActivity;
import com.bravano.vvportal.multimedia.playback.MultimediaService;
import com.bravano.vvportal.viewer.pdf.mediacontroll.controller.PDFMediaService;
import com.bravano.vvportal.wordmemory.activity.WordMemoryActivity;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import app.bookdata.BookDataManager;
import app.bookdata.BookMenuHelper;

import dao.ContentDao;

import app.bookmeta.Book;
import app.bookmeta.ContentItem;
import app.bookmeta.ContentProgress;
import app.bookmeta.IntPair2;
import app.bookmeta.Series;

import app.bookview.CacheFileUtils;
import app.bookview.TypeChecks;

import app.course.BabyStatusProvider;
import app.course.EpubBookmarkData;

import courseevent.CourseCardInfo;

import app.database.dao.RelUserClassBookDao;
import app.database.dao.UserBookDao;

import app.download.BookRequest;
import app.download.DownloadEntry;

import app.localbook.BookDataCleaner;
import app.localbook.BookDataDao;

import app.log.AppLogger;

import app.model2.AppDatabase;
import app.model2.AppSession;
import app.model2.ReaderDatabase;
import app.model2.ReaderSession;

import app.player.PlayerModeEvent;
import app.player.PlayerModeSameBookEvent;

import app.prefs.AppPreferences;

import app.repository.BookRepository;

import app.session.UserSession;

import track.BookTrackUtil;

import app.util.BroadcastSender;
import app.util.FileUtils;
import app.util.PermissionChecks;

import vipevent.ShowVipEvent;

import menu.Course;
import menu.LessonItem;

/**
 * 阅读器业务操作
 * 持有当前阅读状态（bookId/mediaId/bookType），提供打开书、存储状态等操作
 */
public class BookLauncher {

    /**
     * volatile is needed for the double-checked locking in getInstance, so another thread never
     * sees a reference to a partly constructed instance.
     */
    private volatile static BookLauncher instance;

    /**
     * Private so that getInstance is the only way to obtain the shared instance.
     */
    private BookLauncher() {
    }

    /**
     * The first null check skips the lock once the instance exists. The second check, inside the
     * lock, stops two threads that both saw null from each creating an instance.
     */
    public static BookLauncher getInstance() {
        if (instance == null) {
            synchronized (BookLauncher.class) {
                if (instance == null) {
                    instance = new BookLauncher();
                }
            }
        }
        return instance;
    }

    // === 操作状态 ===
    private int bookId;
    /**
     * -1 means "no media"; before any setReadingState call, all three fields are 0. Because 0 !=
     * -1, a clearReadingState call on a fresh instance still runs its whole cleanup.
     */
    private int mediaId;
    /**
     * Chooses which branch clearReadingState takes when it releases caches for the current book.
     */
    private int bookType;

    // ============================================================
    // 阅读器打开相关
    // ============================================================

    private Intent createViewerIntent(Activity activity, int bookType) {
        // Type-11 books go to MicroLibActivity with IS_PURE false, and every other type goes to
        // ViewerLoadingActivity. The intent is only built here; callers add extras and start it.
        if (TypeChecks.isType11(bookType)) {
            Intent intent = new Intent(activity, MicroLibActivity.class);
            intent.putExtra("IS_PURE", false);
            return intent;
        } else {
            return new Intent(activity, ViewerLoadingActivity.class);
        }
    }

    /**
     * The pending id is read and reset to -1 before opening, so a second call cannot open the same
     * book again. Ids of 0 or less, including the reset value, are ignored, and the book is always
     * opened as type 1.
     */
    public void openPendingBook(Activity activity) {
        BaseApplication app = BaseApplication.instance;
        int tempBookId = app.pendingBookId;
        app.pendingBookId = -1;
        if (tempBookId > 0) {
            openBook(activity, tempBookId, 1);
        }
    }

    /**
     * Clearing both pending fields keeps a later openPendingBook from opening another book over
     * this one. runOnUiThread makes the start happen on the main thread whichever thread calls
     * this.
     */
    public void openBookFromIntent(Activity activity, Intent intent, int bookId) {
        BaseApplication.setBookOpened(bookId, true);
        BaseApplication app = BaseApplication.instance;
        app.pendingBookId = -1;
        app.pendingBookFlag = false;
        activity.runOnUiThread(() -> startActivityWithTransition(intent, activity));
    }

    /**
     * Passing null for book and lesson makes openBookFull clear any current book and lesson held
     * in UserSession.
     */
    public void openBook(Activity activity, int bookId, int bookType) {
        openBookFull(activity, bookId, bookType, null, null);
    }

    // ============================================================
    // 阅读器打开相关 私有方法
    // ============================================================

    @SuppressLint("CheckResult")
    private void openBookAsync(Activity activity, int bookId) {
        // Nothing happens when no member is logged in. The book lookup runs on an io thread, the
        // completion callback does nothing, and errors go to AppLogger.
        if (BaseApplication.instance.getMember() != null) {
            Completable.create(emitter -> openBookById(bookId, activity, emitter))
                    .subscribeOn(Schedulers.io())
                    .subscribe(() -> noop(), AppLogger::logException);
        }
    }

    /**
     * Runs on the io thread from openBookAsync. Sessions are taken from both databases and
     * released in finally even when the query throws. A null book opens nothing.
     */
    private void openBookById(int bookId, Activity activity, CompletableEmitter emitter) {
        AppSession appSession = AppDatabase.getInstance().getSession();
        ReaderSession readerSession = ReaderDatabase.getInstance().getSession();
        try {
            Book book = ContentDao.getInstance().queryBookDetail(appSession, readerSession, bookId);
            if (book != null) {
                // Only the loaded book's own type, identifiers, company and name are used, so the
                // caller's type is not needed past the dispatch.
                openMicroLibBook(activity, bookId, book.type, book.identifier, book.companyId, book.companyIdentifier, book.name);
            }
        } catch (Exception e) {
            AppLogger.logException(e);
        } finally {
            AppDatabase.getInstance().release();
            ReaderDatabase.getInstance().release();
        }
    }

    private void openSubscribedBook(Activity activity, int bookId) {
        // Loads the book and its course on an io thread, then delivers both to the main thread. If
        // the lookup throws, the stack trace is printed and no value is emitted, so the consumer
        // below never runs.
        Single.create(new SingleOnSubscribe<Pair<Book, Course>>() {
                    @Override
                    public void subscribe(SingleEmitter<Pair<Book, Course>> emitter) {
                        AppSession appSession = AppDatabase.getInstance().getSession();
                        ReaderSession readerSession = ReaderDatabase.getInstance().getSession();
                        try {
                            Book book = ContentDao.getInstance().queryBookDetail(appSession, readerSession, bookId);
                            // The course is loaded with the book's own type and company id and
                            // both flags false. A null book here throws into the catch block.
                            Course course = BookDataDao.getInstance().loadCourse(readerSession, bookId, book.type, false, false, book.companyId);
                            emitter.onSuccess(new Pair<>(book, course));
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            AppDatabase.getInstance().release();
                            ReaderDatabase.getInstance().release();
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Pair<Book, Course>>() {
                    @Override
                    public void accept(Pair<Book, Course> rv) {
                        if (rv != null) {
                            Book book = rv.first;
                            Course course = rv.second;
                            // The result is dropped unless the caller is a BaseActivity; only then
                            // is the course card event posted.
                            if (!(activity instanceof BaseActivity))
                                return;
                            EventBus.getDefault().post(new CourseCardInfo(book, course, null, -1, -1, -1));
                        }
                    }
                }, AppLogger::logException);
    }

    /**
     * Records the reading state with mediaId -1, so clearReadingState later works only from
     * bookId. The current UserSession book and lesson are cleared before the screen starts.
     */
    private void openMicroLibBook(Activity activity, int bookId, int bookType, String identifier,
                                   int companyId, String companyIdentifier, String bookName) {
        BaseApplication.setBookOpened(bookId, true);
        setReadingState(bookId, -1, bookType);
        updatePlayerMode(bookId, bookType);
        Intent intent = createViewerIntent(activity, bookType);
        intent.putExtra("KEY_MICRO_LIB_BOOK_ID", bookId);
        // Current time in whole seconds; for example, 1,700,000,000,999 ms becomes 1,700,000,000.
        intent.putExtra("KEY_MICRO_LIB_BV", System.currentTimeMillis() / 1000L);
        intent.putExtra("KEY_MICRO_LIB_BOOK_IDF", identifier);
        intent.putExtra("KEY_MICRO_LIB_BOOK_CID", companyId);
        intent.putExtra("KEY_MICRO_LIB_BOOK_CIDF", companyIdentifier);
        intent.putExtra("KEY_MICRO_LIB_BOOK_NAME", bookName);
        setCurrentBook(null, null);
        startBookActivity(activity, intent, bookId, bookType, true, companyId, companyIdentifier, identifier);
    }

    /**
     * Adds the book id and type under fixed keys, then starts the intent from the given activity,
     * so it runs in that activity's task.
     */
    private void startBookActivity(Activity activity, Intent intent, int bookId, int bookType,
                                    boolean fromBackground, int companyId, String companyIdentifier, String identifier) {
        intent.putExtra("KEY_BOOK_ID", bookId);
        intent.putExtra("KEY_BOOK_TYPE", bookType);
        activity.startActivity(intent);
    }

    /**
     * A null intent is ignored. Scene transition options exist only from Lollipop on, so older
     * devices get a plain start.
     */
    private static void startActivityWithTransition(Intent intent, Activity activity) {
        if (intent != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                activity.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(activity).toBundle());
            } else {
                activity.startActivity(intent);
            }
        }
    }

    // ============================================================
    // 打开书分发（按类型）
    // ============================================================

    public void openBookByType(Activity activity, int bookId, int bookType, int companyId,
                               String companyIdentifier, String identifier) {
        // The checks run in this order and the first match wins. Only the last branch needs a
        // logged-in member; type 11 checks for one inside openBookAsync.
        AppLogger.logVvp("bookType==" + bookType);
        if (TypeChecks.isType11(bookType)) {
            openBookAsync(activity, bookId);
        } else if (TypeChecks.isType10(bookType)) {
            openSubscribedBook(activity, bookId);
        } else if (TypeChecks.isType22Alt(bookType)) {
            // No screen is opened for this type; subscribers to ShowVipEvent handle it instead.
            EventBus.getDefault().post(new ShowVipEvent());
        } else if (TypeChecks.isType21(bookType)) {
            Intent intent = new Intent();
            // The start below uses the application context, not an Activity, so a new-task flag is
            // needed for the start to be allowed.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("BookId", bookId);
            intent.putExtra("bookType", bookType);
            intent.putExtra("bookCompanyId", companyId);
            intent.putExtra("bookCompanyIdentifier", companyIdentifier);
            intent.putExtra("bookIdentifier", identifier);
            intent.setClass(BaseApplication.instance, LiveActivity.class);
            BaseApplication.instance.startActivity(intent);
        } else if (BaseApplication.instance.getMember() != null) {
            // Player listeners are told about the book switch before the viewer starts.
            updatePlayerMode(bookId, bookType);
            Intent intent = createViewerIntent(activity, bookType);
            setCurrentBook(null, null);
            startBookActivity(activity, intent, bookId, bookType, true, companyId, companyIdentifier, identifier);
        }
    }

    /**
     * A type-29 book starts WordMemoryActivity with the Book object itself as an extra, so Book
     * must be storable in an Intent. Every other type goes through openBookByType. A null book
     * throws.
     */
    public void openBookFromModel(Activity activity, Book book) {
        if (TypeChecks.isType29(book.type)) {
            Log.e("ViewWorker", " 单词书 ");
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("BookId", book.id);
            intent.putExtra("BookIdentifier", book.identifier);
            intent.putExtra("Book", book);
            Log.e("WordMemoryActivity", "onClick: " + book.id + " BOOK TYPE== " + book.type);
            intent.setClass(BaseApplication.instance, WordMemoryActivity.class);
            BaseApplication.instance.startActivity(intent);
        } else {
            openBookByType(activity, book.id, book.type, book.companyId, book.companyIdentifier, book.identifier);
        }
    }

    /**
     * 打开书，并设置当前书和课时
     */
    public void openBookFull(Activity activity, int bookId, int bookType,
                              Book book, LessonItem lesson) {
        // This runs before any type check, so the current book and lesson are replaced even when
        // no branch below opens anything. Unlike openBookByType, types 10 and 21 get no special
        // handling here.
        setCurrentBook(book, lesson);
        if (TypeChecks.isType11(bookType)) {
            openBookAsync(activity, bookId);
        } else if (TypeChecks.isType22Alt(bookType)) {
            EventBus.getDefault().post(new ShowVipEvent());
        } else if (BaseApplication.instance.getMember() != null) {
            updatePlayerMode(bookId, bookType);
            Intent intent = createViewerIntent(activity, bookType);
            // The company fields are passed as 0 and empty strings, since this path carries only
            // the id and type.
            startBookActivity(activity, intent, bookId, bookType, false, 0, "", "");
        }
    }

    /**
     * Requires a logged-in member. Adds the lesson to start at and whether the media playlist
     * opens, then clears the UserSession book and lesson before starting.
     */
    public void openLessonBook(Activity activity, int bookId, int companyId, String companyIdentifier,
                               String identifier, int bookType, int lessonId, boolean openCatalog) {
        if (BaseApplication.instance.getMember() != null) {
            updatePlayerMode(bookId, bookType);
            Intent intent = createViewerIntent(activity, bookType);
            intent.putExtra("KEY_BOOK_LESSON_ID", lessonId);
            intent.putExtra("KEY_OPEN_MEDIA_PLAYLIST", openCatalog);
            setCurrentBook(null, null);
            startBookActivity(activity, intent, bookId, bookType, true, companyId, companyIdentifier, identifier);
        }
    }

    public void openBookWithLesson(Activity activity, int bookId, int companyId, String companyIdentifier,
                                   String identifier, int bookType, int lessonId, boolean openCatalog, Book book) {
        // Same order of checks as openBookByType, except that type 29 takes the place of type 21.
        // The fallback goes to openLessonBook, so the lesson id and catalog flag reach the viewer.
        Log.d("课时码", " bookType== " + bookType);
        if (TypeChecks.isType11(bookType)) {
            openBookAsync(activity, bookId);
        } else if (TypeChecks.isType10(bookType)) {
            openSubscribedBook(activity, bookId);
        } else if (TypeChecks.isType22Alt(bookType)) {
            EventBus.getDefault().post(new ShowVipEvent());
        } else if (TypeChecks.isType29(bookType)) {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("BookId", bookId);
            intent.putExtra("BookIdentifier", identifier);
            intent.putExtra("Book", book);
            intent.setClass(BaseApplication.instance, WordMemoryActivity.class);
            BaseApplication.instance.startActivity(intent);
        } else {
            openLessonBook(activity, bookId, companyId, companyIdentifier, identifier, bookType, lessonId, openCatalog);
        }
    }

    /**
     * Unpacks the book's fields into openBookWithLesson; a null book throws here.
     */
    public void openBookDetail(Activity activity, Book book, int lessonId, boolean openCatalog) {
        openBookWithLesson(activity, book.id, book.companyId, book.companyIdentifier,
                book.identifier, book.type, lessonId, openCatalog, book);
    }

    /**
     * With refresh set, the files are deleted while holding the BookDataManager lock. This keeps
     * the deletion from overlapping any other code that synchronizes on that same lock.
     */
    public void refreshMediaInfo(ContentProgress progress, boolean refresh) {
        if (refresh) {
            synchronized (BookDataManager.getInstance().getLock()) {
                removeBookFiles(progress);
            }
        } else {
            removeBookFiles(progress);
        }
    }

    /**
     * A type-1 position deletes one book's cache directory, a type-2 position deletes the
     * directory of every book in the series, and any other position does nothing. An exception is
     * logged and stops the loop, so later books in a series keep their files.
     */
    private void removeBookFiles(ContentProgress progress) {
        try {
            if (TypeChecks.isType1(progress.position)) {
                int bookId = progress.content.id;
                CacheFileUtils.deleteBookCacheDir(bookId);
            } else if (TypeChecks.isType2(progress.position)) {
                // Type-2 content is cast to Series; if it is another kind, the ClassCastException
                // is caught and logged below.
                ArrayList<Book> bookList = ((Series) progress.content).books;
                for (int i = 0; i < bookList.size(); i++) {
                    CacheFileUtils.deleteBookCacheDir(bookList.get(i).id);
                }
            }
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    /**
     * Uses the same single-book and series split as removeBookFiles and refreshes the media for
     * each id. Here nothing catches an exception, so it reaches the caller.
     */
    public void playMediaList(final ContentProgress progress) {
        if (TypeChecks.isType1(progress.position)) {
            MultimediaService.updateBookMedia(progress.content.id);
        } else if (TypeChecks.isType2(progress.position)) {
            ArrayList<Book> bookList = ((Series) progress.content).books;
            for (int i = 0; i < bookList.size(); i++) {
                int mediaId = bookList.get(i).id;
                MultimediaService.updateBookMedia(mediaId);
            }
        }
    }

    /**
     * Skipped once both ids are -1, which is the state this method leaves behind. Group-D types
     * clear the menu cache for mediaId and the files for bookId. Types other than 1 and 26 stop
     * PDFMediaService and clear bookId's menu cache. Example: after openMicroLibBook(42, t) with t
     * in group D, the state is (42, -1, t), so only the book files for 42 are deleted.
     */
    public void clearReadingState() {
        if (this.mediaId != -1 || this.bookId != -1) {
            if (TypeChecks.isTypeGroupD(bookType)) {
                if (this.mediaId != -1) {
                    BookMenuHelper.clearBookMenuCache(this.mediaId);
                }
                if (this.bookId != -1) {
                    deleteBookCache(bookId);
                }
            } else if (!TypeChecks.isType1OrType26(bookType)) {
                Intent intent = new Intent(BaseApplication.instance, PDFMediaService.class);
                BaseApplication.instance.stopService(intent);
                BookMenuHelper.clearBookMenuCache(this.bookId);
            }
            // Removes the app's whole cache directory on the executor, so it may still be running
            // when this method returns.
            clearCacheDir(BaseApplication.instance.getCacheDir().getAbsolutePath());
            BaseApplication.instance.onReaderClosed();
            BroadcastSender.sendBookshelfRefresh();
            // Overwrites the saved record with book -1, so a later restoreLastReading returns
            // without opening anything.
            resetReadTime();
            setReadingState(-1, -1, -1);
        }
    }

    /**
     * Static because it only writes the shared UserSession fields; passing null for both clears
     * them.
     */
    public static void setCurrentBook(Book book, LessonItem lessonItem) {
        UserSession.currentBook = book;
        UserSession.currentLesson = lessonItem;
    }

    // === 数据库/异步操作 ===

    public void updateBookData(int pageNo, int bookId, int progress) {
        // pageNo comes first here but second in setPageProgress; the lambda reorders them.
        BaseApplication.instance.executor.execute(() -> setPageProgress(bookId, pageNo, progress));
    }

    public void saveNote(BabyStatusProvider babyStatus, int bookId, int contentId) {
        BaseApplication.instance.executor.execute(() -> saveNoteItem(bookId, babyStatus, contentId));
    }

    /**
     * Draws onto the given bitmap in place, so it must be mutable, and returns that same bitmap.
     * Rectangles are in rectF's space and are scaled by bitmap width over rect width. For example,
     * a 1200 px bitmap over a 600-wide rect gives 2.0, so left 10.4 becomes (int) 20.8 = 20. The
     * same factor is used for both axes.
     */
    public Bitmap drawHighlightRects(Bitmap bitmap, RectF rectF, HashMap<Integer, RectF> highlightRects,
                                     ArrayList<Integer> activePnos) {
        float rectWidth = rectF.width();
        double scaleBitmap = bitmap.getWidth() / rectWidth;

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();

        for (Map.Entry<Integer, RectF> entry : highlightRects.entrySet()) {
            RectF rc = entry.getValue();
            Integer pno = entry.getKey();
            // Pages listed in activePnos are red and all others yellow; a null activePnos makes
            // every rectangle yellow.
            int color = (activePnos != null && activePnos.contains(pno)) ? Color.RED : Color.YELLOW;
            paint.setColor(color);
            // Set after setColor, because setColor replaces the alpha; 138 of 255 is about 54%
            // opacity.
            paint.setAlpha(138);
            canvas.drawRect((int) (rc.left * scaleBitmap), (int) (rc.top * scaleBitmap),
                    (int) (rc.right * scaleBitmap), (int) (rc.bottom * scaleBitmap), paint);
        }
        return bitmap;
    }

    /**
     * Returns null when no member is logged in, (0, 0) when the user has no BookRequest for the
     * book, and otherwise its minimum and maximum pages. It runs on the caller's thread with the
     * caller's session.
     */
    public IntPair2 getBookPageSize(ReaderSession readerSession, int bookId) {
        IntPair2 intPair2 = null;

        if (BaseApplication.instance.getMember() != null) {
            BookRequest bookRequest = BookRepository.getInstance().findBookRequest(readerSession, bookId, BaseApplication.instance.getMember().id);

            if (bookRequest != null) {
                intPair2 = new IntPair2(bookRequest.minPage, bookRequest.maxPage);
            } else {
                intPair2 = new IntPair2(0, 0);
            }
        }
        return intPair2;
    }

    /**
     * Queued on the executor; saveReadingRecord decides there whether to insert or update.
     */
    public void saveReadProgress(int bookId, int startPosition, float leftPercent, int bookCount,
                                 boolean jumpOnShelf, String downloadTime, long readTime) {
        BaseApplication.instance.executor.execute(() ->
                saveReadingRecord(bookId, startPosition, leftPercent, bookCount, jumpOnShelf, downloadTime, readTime));
    }

    public void updateBookTitle(int bookId, String newTitle) {
        BaseApplication.instance.executor.execute(() -> resetBookTitle(bookId, newTitle));
    }

    /**
     * Queued on the executor, which runs setBookState with these values.
     */
    public void setBookMark(int bookType, int bookId, int status) {
        BaseApplication.instance.executor.execute(() -> setBookState(bookId, bookType, status));
    }

    public void setBookStatus(int bookId, int status) {
        BaseApplication.instance.executor.execute(() -> updateBookStatus(bookId, status));
    }

    /**
     * Package-private; book and course tracking are recorded on the executor in that order.
     */
    void dispatchBookInfo(int status, Book book, LessonItem lesson, Course course, boolean force) {
        BaseApplication.instance.executor.execute(() -> applyBookDetails(book, lesson, status, force, course));
    }

    public void updateItemsText(ArrayList<EpubBookmarkData> items, int itemIndex, String newText,
                                int position, int bookId) {
        BaseApplication.instance.executor.execute(() -> updateItemText(items, itemIndex, newText, position, bookId));
    }

    /**
     * restoreLastReading runs on the executor, so its database reads and the openBookFull call it
     * ends with run on that background thread.
     */
    public void syncReadingRecord(Activity activity) {
        BaseApplication.instance.executor.execute(() -> restoreLastReading(activity));
    }

    /**
     * Catalog lists are built and saved on the executor; nothing is returned to the caller.
     */
    public void showBookCatalog(int bookId, int startPosition, boolean syncServer, int mgrId, int mgrFlag, boolean currentBook) {
        BaseApplication.instance.executor.execute(() ->
                showCatalogLists(bookId, startPosition, syncServer, mgrId, mgrFlag, currentBook));
    }

    // ============================================================
    // 状态更新
    // ============================================================

    public void updatePlayerMode(int bookId, int type) {
        // For group-D types, nothing is posted if no media item is current. A different book posts
        // PlayerModeEvent, and the same book posts PlayerModeSameBookEvent. Every other type
        // always posts PlayerModeEvent.
        if (TypeChecks.isTypeGroupD(type)) {
            ContentItem item = MultimediaService.getCurrentItem();
            if (item == null) {
                return;
            }
            if (item.id != bookId) {
                EventBus.getDefault().post(new PlayerModeEvent());
            } else {
                EventBus.getDefault().post(new PlayerModeSameBookEvent());
            }
        } else {
            EventBus.getDefault().post(new PlayerModeEvent());
        }
    }

    /**
     * Runs on the caller's thread. For a single book, it clears its BookDataCleaner data, its
     * user-class relation row and its user-book row. For a series, it does the same for each book,
     * except for the relation row.
     */
    public void markBooksDownloaded(ReaderSession readerSession, ContentProgress contentProgress) {
        ClassroomDatabase classroomDatabase = ClassroomDatabase.getInstance(BaseApplication.instance);
        RelUserClassBookDao relUserClassBookDao = classroomDatabase.classroomRecordDao();
        UserBookDao userBookDao = classroomDatabase.getUserBookDao();
        if (TypeChecks.isType1(contentProgress.position)) {
            try {
                int bookId = contentProgress.content.id;
                BookDataCleaner.clearBookData(readerSession, bookId);
                // With no logged-in member this throws. The exception is logged, but the book data
                // cleared on the line above stays cleared.
                int userId = BaseApplication.instance.getMember().id;
                relUserClassBookDao.deleteByUserBookCompany(userId, contentProgress.content.id, contentProgress.content.companyId);
                userBookDao.deleteById(contentProgress.content.id);
            } catch (Exception e) {
                AppLogger.logException(e);
            }
        } else if (TypeChecks.isType2(contentProgress.position)) {
            try {
                ArrayList<Book> bookList = ((Series) contentProgress.content).books;
                for (int i = 0; i < bookList.size(); i++) {
                    Book book = bookList.get(i);
                    BookDataCleaner.clearBookData(readerSession, book.id);
                    int userId = BaseApplication.instance.getMember().id;
                    // 关联记录按整个系列删除
                    relUserClassBookDao.deleteByUserBookCompany(userId, contentProgress.content.id, contentProgress.content.companyId);
                    userBookDao.deleteById(book.id);
                }
            } catch (Exception e) {
                AppLogger.logException(e);
            }
        }
    }

    /**
     * The directory is resolved on the calling thread and deleted on the executor.
     */
    public void deleteBookCache(int bookId) {
        File bookDir = FileUtils.getBookDir(bookId);
        BaseApplication.instance.executor.execute(() -> deleteFile(bookDir));
    }

    /**
     * Deletes the temp directory in the background; failures are only printed.
     */
    public void clearTempCache() {
        File tempDir = FileUtils.getTempDir();
        BaseApplication.instance.executor.execute(() -> deleteTempFile(tempDir));
    }

    /**
     * Takes a path string and deletes it in the background; failures are logged.
     */
    public void clearCacheDir(String cacheDir) {
        BaseApplication.instance.executor.execute(() -> deletePath(cacheDir));
    }

    // ============================================================
    // DB — 后台线程操作
    // ============================================================

    private static void updateBookStatus(int bookId, int status) {
        // Each DB helper below follows one pattern: take a session, call the DAO, log any
        // exception, and release in finally, so every getSession is paired with a release.
        ReaderSession readerSession = ReaderDatabase.getInstance().getSession();
        try {
            BookDataDao.getInstance().updateStatus(readerSession, bookId, status);
        } catch (Exception e) {
            AppLogger.logException(e);
        } finally {
            ReaderDatabase.getInstance().release();
        }
    }

    private static void setBookState(int bookId, int status, int mark) {
        // Forwards its three values in order to updateBookState.
        ReaderSession readerSession = ReaderDatabase.getInstance().getSession();
        try {
            BookDataDao.getInstance().updateBookState(readerSession, bookId, status, mark);
        } catch (Exception e) {
            AppLogger.logException(e);
        } finally {
            ReaderDatabase.getInstance().release();
        }
    }

    private static void saveNoteItem(int bookId, BabyStatusProvider babyStatus, int contentId) {
        ReaderSession readerSession = ReaderDatabase.getInstance().getSession();
        try {
            // The note is stored for bookId and contentId with whatever babyStatus provides.
            BookDataDao.getInstance().saveNote(readerSession, bookId, babyStatus, contentId);
        } catch (Exception e) {
            AppLogger.logException(e);
        } finally {
            ReaderDatabase.getInstance().release();
        }
    }

    private static void saveReadingRecord(int bookId, int startPosition, float leftPercent, int bookCount,
                                   boolean jumpOnShelf, String downloadTime, long readTime) {
        ReaderSession readerSession = ReaderDatabase.getInstance().getSession();
        try {
            // A non-empty key means a record already exists and is updated; a null or empty key
            // inserts a new one. The lookup and the write are separate calls, not one atomic step.
            String recordKey = BookDataDao.getInstance().findRecordKey(readerSession, bookId, startPosition, leftPercent, bookCount, jumpOnShelf);
            if (recordKey != null && !recordKey.isEmpty()) {
                BookDataDao.getInstance().updateReadingRecord(readerSession, bookId, startPosition, leftPercent, bookCount, jumpOnShelf, downloadTime, readTime);
            } else {
                BookDataDao.getInstance().insertReadingRecord(readerSession, bookId, startPosition, leftPercent, bookCount, jumpOnShelf, downloadTime, readTime);
            }
        } catch (Exception e) {
            AppLogger.logException(e);
        } finally {
            ReaderDatabase.getInstance().release();
        }
    }

    /**
     * Builds a File from the path and deletes it; exceptions are logged, not thrown.
     */
    private static void deletePath(String cacheDir) {
        try {
            File file = new File(cacheDir);
            FileUtils.delete(file);
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    private static void setPageProgress(int bookId, int pageNo, int progress) {
        ReaderSession readerSession = ReaderDatabase.getInstance().getSession();
        try {
            // The page number and progress are stored against bookId in one DAO call.
            BookDataDao.getInstance().updatePageProgress(readerSession, bookId, pageNo, progress);
        } catch (Exception e) {
            AppLogger.logException(e);
        } finally {
            ReaderDatabase.getInstance().release();
        }
    }

    private static void resetBookTitle(int bookId, String title) {
        ReaderSession readerSession = ReaderDatabase.getInstance().getSession();
        try {
            // Book data is deleted before the title is written. If the delete throws, the title is
            // left unchanged.
            BookDataDao.getInstance().deleteBookData(readerSession, bookId);
            BookDataDao.getInstance().updateBookTitle(readerSession, bookId, title);
        } catch (Exception e) {
            AppLogger.logException(e);
        } finally {
            ReaderDatabase.getInstance().release();
        }
    }

    private static void updateItemText(ArrayList<EpubBookmarkData> items, int itemIndex, String newText,
                                int position, int bookId) {
        ReaderSession readerSession = ReaderDatabase.getInstance().getSession();
        try {
            // An out-of-range index throws and is logged. Otherwise the list item is changed in
            // place on the executor thread before it is saved, so the caller's list sees the new
            // text.
            EpubBookmarkData item = items.get(itemIndex);
            if (item != null) {
                item.text = newText;
                BookDataDao.getInstance().saveBookmark(readerSession, position, item, bookId);
            }
        } catch (Exception e) {
            AppLogger.logException(e);
        } finally {
            ReaderDatabase.getInstance().release();
        }
    }

    private void restoreLastReading(Activity activity) {
        List<Integer> record = AppPreferences.getBookBackground();
        // 记录依次为 bookId、bookType、时间、cid、resId
        if (record == null || record.size() != 5) {
            return;
        }

        // recordReadTime fills slots 3 and 4 with its startPosition and bookCount arguments.
        int tempBookId = record.get(0);
        int tempBookType = record.get(1);
        int time = record.get(2);

        if (tempBookId == -1 || tempBookType == -1) {
            return;
        }

        // Times are whole seconds. Example: saved at 1000, now 87399 gives 86399 and restores; now
        // 87400 gives 86400 and is skipped. A saved time later than now gives a negative
        // difference and restores.
        long nt = System.currentTimeMillis() / 1000L;
        int timeDiffDay = (int) nt - time;

        // 只恢复 24 小时内的记录
        if (timeDiffDay >= 24 * 60 * 60) {
            return;
        }

        int cid = record.get(3);
        int resId = record.get(4);

        Book book = null;
        LessonItem resItem = null;
        // The book and lesson are looked up only when both saved slots are set; otherwise the book
        // opens with null book and lesson.
        if (cid != -1 && resId != -1) {
            AppSession appSession = AppDatabase.getInstance().getSession();
            ReaderSession readerSession = ReaderDatabase.getInstance().getSession();
            try {
                book = ContentDao.getInstance().queryBookDetail(appSession, readerSession, tempBookId);
                Course course = BookDataDao.getInstance().loadCourse(readerSession, tempBookId, 10, false, false, book.companyId);
                // Takes the first lesson whose id matches resId; with no match, the lesson stays
                // null.
                for (LessonItem lessonItem : course.lessons) {
                    if (lessonItem.lessonId == resId) {
                        resItem = lessonItem;
                        break;
                    }
                }
            } catch (Exception e) {
                // If the course lookup fails after the book is loaded, the book is kept with a
                // null lesson and the open below still happens.
                e.printStackTrace();
            } finally {
                AppDatabase.getInstance().release();
                ReaderDatabase.getInstance().release();
            }
        }
        // Called on the executor thread; openBookFull starts the screen from here.
        openBookFull(activity, tempBookId, tempBookType, book, resItem);
    }

    private static void showCatalogLists(int bookId, int startPosition, boolean syncServer, int mgrId, int mgrFlag,
                                  boolean currentBook) {
        ReaderSession readerSession = ReaderDatabase.getInstance().getSession();
        try {
            // buildCatalogLists returns four lists in a fixed order; the fourth holds ids that are
            // turned into download entries below.
            ArrayList<ArrayList<Integer>> catalogLists = PermissionChecks.buildCatalogLists(bookId, startPosition, syncServer, mgrId);
            ArrayList<Integer> eventPnoList = catalogLists.get(0);
            ArrayList<Integer> pnoList = catalogLists.get(1);
            ArrayList<Integer> userPnoList = catalogLists.get(2);
            ArrayList<Integer> readerCatalogList = catalogLists.get(3);
            ArrayList<DownloadEntry> reCatalogList = BookDataDao.getInstance().loadDownloadEntries(readerSession, bookId, readerCatalogList);
            // Saving happens only if at least one list has entries. Example: sizes 0, 2, 0, 1 give
            // 3 and save; four empty lists skip the save.
            int entryCount = eventPnoList.size() + pnoList.size() + userPnoList.size() + reCatalogList.size();
            if (entryCount > 0) {
                BookDataManager.getInstance().saveCatalogs(bookId, mgrId, currentBook, eventPnoList, pnoList, userPnoList, reCatalogList);
            }
        } catch (Exception e) {
            AppLogger.logException(e);
        } finally {
            ReaderDatabase.getInstance().release();
        }
    }

    /**
     * Same as deleteTempFile; failures are printed rather than logged.
     */
    private static void deleteFile(File cacheDir) {
        try {
            FileUtils.delete(cacheDir);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void deleteTempFile(File tempDir) {
        try {
            FileUtils.delete(tempDir);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores book and type -1 with the current time in seconds, so restoreLastReading returns at
     * its -1 check.
     */
    public void resetReadTime() {
        AppPreferences.saveBookBackground(-1, -1, (int) (System.currentTimeMillis() / 1000L), -1, -1);
    }

    /**
     * The time is stored as int seconds, the form restoreLastReading compares against.
     */
    public void recordReadTime(int bookId, int bookType, int startPosition, int bookCount) {
        AppPreferences.saveBookBackground(bookId, bookType, (int) (System.currentTimeMillis() / 1000L), startPosition, bookCount);
    }

    /**
     * The second argument is stored as mediaId; -1 in any field means "none" to clearReadingState.
     */
    public void setReadingState(int bookId, int bookId2, int bookType) {
        this.bookId = bookId;
        this.mediaId = bookId2;
        this.bookType = bookType;
    }

    // === lambda 辅助方法 ===

    private static void applyBookDetails(Book book, LessonItem lesson, int status, boolean force, Course course) {
        // Book tracking is recorded before course tracking.
        BookTrackUtil.recordBookTrack(book, lesson, status, force);
        BookTrackUtil.recordCourseTrack(book, lesson, course);
    }

    /**
     * Empty completion callback for openBookAsync's subscription.
     */
    private static void noop() {
    }
}
