/*
 * Runs one book download job on its own thread. run holds the lock from getSyncLock while
 * executeDownload opens app and reader database sessions and dispatchDownload routes the task by
 * its type group to handleTask, downloadByUrl or processFile. Fetching is handed to a
 * FileDownloader built with this thread, and processFile passes the resulting file to
 * DownloadHelper.download. After a pass that was not cancelled, saveTask records the entry and
 * finishTask marks it on the shared DownloadManager, whose errorState chooses normal or retry
 * bookkeeping. Exceptions go to handleError, which can still report success to the manager. The
 * isStop flag and manager.isJump are checked between steps, so cancel takes effect at the next
 * check.
 */
package app.download;

import android.content.Intent;
import android.util.Log;

import app.download2.BookOpener;
import app.download2.DownloadFinisher;
import app.download2.DownloadCallback;
import app.download2.DownloadHelper;
import app.download2.ProgressState;

import app.bookview.TypeChecks;

import app.log.AppLogger;

import app.model2.AppDatabase;
import app.model2.AppSession;
import app.model2.ReaderDatabase;
import app.model2.ReaderSession;

import network.UserApi;

import app.util.BroadcastSender;
import app.util.FileUtils;

import app.bookdata.BookConfig;
import app.download.BookRequest;
import app.download.DownloadEntry;
import app.book.DownloadResult;
import app.book.LessonPart;
import app.book.MapPoint;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.loading.LearnRecord;

import app.bookdata.BookDataManager;
import app.bookdata.BookMenuHelper;
import app.bookdata.ResultBuilder;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import app.api.ApiResult;

import org.json.JSONException;

public class DownloadThread extends Thread {

    /**
     * The entry this thread downloads; its type chooses the branch in handleTask,
     * downloadNormalPdf and saveTask.
     */
    public final DownloadEntry item;
    public final BookConfig config;
    public final BookRequest task;
    /**
     * Supplies the page lists and page maps, both primary and backup, that the range download and
     * the merge read.
     */
    private final DownloadCallback mapProvider;
    public final ProgressState bookState;
    /**
     * Restored into queue.index when downloadFirstMissing finds no missing page, and compared with
     * it in finishTask to decide whether a type 12 entry is marked.
     */
    public final int startPageNo;
    public final DownloadManager manager;
    /**
     * Set by cancel and cleared when run starts; cancel and isStopped touch it under the
     * BookDataManager instance lock, while the other reads are direct.
     */
    public boolean isStop;
    public File targetFile;
    public LessonPart currentPage;
    /**
     * Its index holds the position where the type 12 page scan starts and the page number where it
     * stopped; run clears the queue when it ends.
     */
    public final TaskQueue queue;
    /**
     * Created on the first mergePage call and dropped at the end of run.
     */
    private MergeHelper mergeHelper;
    /**
     * Computed once from the config's book id and base path on the first merge, then reused for
     * later merges.
     */
    private String mergeCachePath;
    private final FileDownloader fileDownloader;

    DownloadThread(BookRequest task, BookConfig config, DownloadEntry item, ProgressState bookState, DownloadCallback mapProvider, int startPageNo) {
        AppLogger.logVvp("new TaskThread pageNo:" + item.pageNo);
        this.manager = DownloadManager.getInstance();
        this.queue = new TaskQueue();
        this.fileDownloader = new FileDownloader(this);
        this.task = task;
        this.config = config;
        this.item = item;
        this.bookState = bookState;
        this.mapProvider = mapProvider;
        this.startPageNo = startPageNo;
    }

    /**
     * Takes the pages that filterPages returns for pos and end, looks up the map points of the
     * first and last of them, and downloads the part from the first point's startPage to the last
     * point's endPage. An empty filter result downloads nothing. A missing map point throws an
     * IOException, which reaches handleError.
     */
    private void downloadPdfRange(AppSession appSession, ReaderSession readerSession, URL url, DownloadEntry entry, int pos, int end) throws IOException {
        ArrayList<LessonPart> pages = DownloadHelper.filterPages(mapProvider.getPages(), pos, end);
        if (!pages.isEmpty()) {
            LessonPart pagePos = pages.get(0);
            MapPoint mapPos = mapProvider.getMaps().mapPoints.get(pagePos.pageNo);
            LessonPart pageEnd = pages.get(pages.size() - 1);
            MapPoint mapEnd = mapProvider.getMaps().mapPoints.get(pageEnd.pageNo);
            if (mapPos == null || mapEnd == null) {
                throw new IOException("download pdf map arguments are null checkWifi the maps");
            }
            fileDownloader.downloadRange(appSession, readerSession, url, mapPos.startPage, mapEnd.endPage, entry, pages);
        }
    }

    /**
     * Any ApiResult thrown goes straight to onFailure. Other exceptions go through handleError.
     * The finally block closes both databases whether the pass succeeds or fails.
     */
    private void executeDownload() {
        AppSession appSession = AppDatabase.getInstance().getSession();
        ReaderSession readerSession = ReaderDatabase.getInstance().getSession();

        try {
            if (dispatchDownload(appSession, readerSession)) {
                AppLogger.logVvp("下载线程 downloadFileInfo 返回 true");
                manager.onSuccess(appSession, readerSession);
            }
        } catch (ApiResult e) {
            manager.onFailure(appSession, readerSession, task);
        } catch (Exception e) {
            AppLogger.logException(e);
            handleError(appSession, readerSession, e);
        } finally {
            AppDatabase.getInstance().close();
            ReaderDatabase.getInstance().close();
        }
        AppLogger.logVvp("下载线程 run 方法结束");
    }

    /**
     * The URL is built from the entry's own file name and type, without the base path.
     */
    private void downloadByUrl(ReaderSession readerSession) throws IOException, JSONException {
        URL currentURL = new URL(ResultBuilder.buildUrl(item.fileName, item.type));
        processFile(readerSession, currentURL, item);
    }

    /**
     * Returns true on every path that does not throw, so executeDownload reports success even when
     * the job stops early. A task type that matches none of the three groups does no download but
     * still reaches saveTask.
     */
    private boolean dispatchDownload(AppSession appSession, ReaderSession readerSession) throws IOException, InterruptedException, ExecutionException, ApiResult, JSONException {
        if (isStop || manager.isJump) {
            AppLogger.logVvp("Music线程跳出 1 isStop: " + isStop + " Manager.isJump:" + manager.isJump);
            return true;
        }

        if (TypeChecks.isType0Or12Or34(task.type)) {
            handleTask(appSession, readerSession);
        } else if (TypeChecks.isType1OrType26(task.type)) {
            downloadByUrl(readerSession);
        } else if (TypeChecks.isTypeGroupD(task.type)) {
            URL currentURL = new URL(ResultBuilder.buildUrl(item.fileName, item.type));
            processFile(readerSession, currentURL, item);
        }

        // Cancelling during the download skips saveTask, so an interrupted entry is neither
        // recorded nor marked.
        if (isStop || manager.isJump) {
            return true;
        }

        saveTask(readerSession, item);
        return true;
    }

    /**
     * Downloads the whole file (range -1, -1) only when it is missing. A null file is returned
     * unchanged and nothing is fetched.
     */
    private File ensureFile(ReaderSession readerSession, URL url, DownloadEntry entry, File file) throws IOException {
        if (file != null && !file.exists()) {
            fileDownloader.downloadFile(readerSession, url, -1, -1, entry, file);
        }
        return file;
    }

    /**
     * Starts from the book file for the entry, lets the type-specific helper replace or fetch it,
     * then processes it with the manager's retry count unless the job was stopped.
     */
    private void processFile(ReaderSession readerSession, URL url, DownloadEntry entry) throws IOException, JSONException {
        File file = FileUtils.getBookFile(entry.bookId, entry.fileName);

        if (TypeChecks.isType0Or12Or34(task.type)) {
            file = downloadNormalPdf(readerSession, url, entry, file);
        } else if (TypeChecks.isType1OrType26(task.type)) {
            file = ensureFile(readerSession, url, entry, file);
        } else if (TypeChecks.isTypeGroupD(task.type)) {
            file = downloadSpecialFile(readerSession, url, entry, file);
        }

        if (!isStop && !manager.isJump) {
            DownloadHelper.download(task, config, readerSession, entry, file, manager.retryCount, startPageNo, mapProvider, bookState);
        }
    }

    /**
     * Entry types 20 and 25 are stored at the special file location, and every other type keeps
     * the book file it was given.
     */
    private File downloadSpecialFile(ReaderSession readerSession, URL url, DownloadEntry entry, File file) throws IOException {
        if (entry.type == 20 || entry.type == 25) {
            file = FileUtils.getSpecialFile(entry.bookId, entry.fileName);
        }

        if (file != null && !file.exists()) {
            fileDownloader.downloadFile(readerSession, url, -1, -1, entry, file);
        }
        return file;
    }

    /**
     * Entry types 1 and 23 choose their own path and return early. Type -1 prefixes the config's
     * base path to the file name, and type 15 uses the plain normal-PDF path. Any other type keeps
     * the book file from processFile. Each branch fetches the whole file only when it does not
     * exist.
     */
    private File downloadNormalPdf(ReaderSession readerSession, URL url, DownloadEntry entry, File file) throws IOException {
        Log.e("Music", "downloadNormalPdfFile:  mURL==" + url.getPath().toString());
        Log.e("Music", "downloadNormalPdfFile:  fileType==" + entry.type);

        int type = entry.type;

        if (type == 1) {
            file = FileUtils.getNormalPdfFile(entry.bookId, entry.fileName);
            if (file == null || file.exists()) {
                return file;
            }
            fileDownloader.downloadFile(readerSession, url, -1, -1, entry, file);
            return file;

        } else if (type == -1) {
            Log.i("下载路径", "downloadNormalPdfFile:(-1)" + entry.fileName);
            file = FileUtils.getNormalPdfFile(entry.bookId, config.basePath + "/" + entry.fileName);

        } else if (type == 15) {
            Log.i("下载路径", "downloadNormalPdfFile:(15)" + entry.fileName);
            file = FileUtils.getNormalPdfFile(entry.bookId, entry.fileName);

        } else if (type == 23) {
            file = FileUtils.getSpecialFile(entry.bookId, entry.fileName);
            if (file == null || file.exists()) {
                return file;
            }
            fileDownloader.downloadFile(readerSession, url, -1, -1, entry, file);
            return file;
        }

        if (!file.exists()) {
            fileDownloader.downloadFile(readerSession, url, -1, -1, entry, file);
        }
        return file;
    }

    /**
     * Throws an IllegalStateException rather than an IOException. When the task type passes
     * isType0Or1Or2, handleIoError rethrows it, and handleError ends in onFailure.
     */
    public void failParse() {
        throw new IllegalStateException("fail parse pdf");
    }

    /**
     * Raises the same IllegalStateException path as failParse when UserApi reports no connection.
     */
    public void checkNetwork() {
        if (!UserApi.isNetworkConnected()) {
            throw new IllegalStateException("network e");
        }
    }

    /**
     * Type 11 goes straight to the downloader, and type -1 builds its URL from base path plus file
     * name and then calls DownloadFinisher. Type 12 fetches the first missing run of pages, type
     * 13 only merges, and type 14 fetches one page and merges it. Any other type is a plain file
     * download.
     */
    private void handleTask(AppSession appSession, ReaderSession readerSession) throws IOException, InterruptedException, ExecutionException, ApiResult, JSONException {
        if (item.type == 11) {
            fileDownloader.downloadItem(readerSession, item);

        } else if (item.type == -1) {
            String mURL = ResultBuilder.buildUrl(config.basePath + File.separator + item.fileName, item.type);
            processFile(readerSession, new URL(mURL), item);
            DownloadFinisher.finish(task, config, bookState, readerSession, item.type);

        } else {
            String mURL = ResultBuilder.buildUrl(item.fileName, item.type);
            URL currentURL = new URL(mURL);

            if (item.type == 12) {
                bookState.mapIndex = mapProvider.getMaps().mapIndex;
                downloadFirstMissing(appSession, readerSession, currentURL, item);

            } else if (item.type == 13) {
                // The merge runs only for the logged-in member who owns the task or when the
                // manager allows downloads. Otherwise nothing happens here, and saveTask skips
                // type 13 entries too.
                if ((BaseApplication.instance.getMember() != null && BaseApplication.instance.getMember().id == task.userId) || manager.allowDownload) {
                    if (mergePage(appSession, readerSession, task.bookCode, item.bookId, item.fileName, item.pageNo)) {
                        DownloadRecordDao.getInstance().save(readerSession, item);
                        // Only pages 1 to 3 try to open the book once they are merged.
                        if (item.pageNo <= 3) {
                            BookOpener.tryOpenBook(task);
                        }
                        return;
                    }
                    // A failed merge ends in failParse, so the entry is not saved.
                    failParse();
                }

            } else if (item.type == 14) {
                downloadSinglePage(appSession, readerSession, currentURL, item);
                if (isStop || manager.isJump) {
                    return;
                }
                if (mergePage(appSession, readerSession, task.bookCode, item.bookId, item.fileName, item.pageNo)) {
                    DownloadRecordDao.getInstance().save(readerSession, item);
                    return;
                }
                failParse();

            } else {
                processFile(readerSession, currentURL, item);
            }
        }
    }

    /**
     * Scans pages from queue.index and skips pages whose origin file exists. The first page with
     * neither file starts the run, and the next page after it whose page file exists ends the run.
     * For example, with page files present at indexes 0 and 1, both files missing at 2 and 3, and
     * a page file at 4, the result is pos 2 and end 4. Page files found for pages 1 to 3 are
     * merged on the way.
     */
    private void downloadFirstMissing(AppSession appSession, ReaderSession readerSession, URL url, DownloadEntry entry) throws IOException, ApiResult {
        // Throws only when the maps, the backup maps and the page list are all null.
        if (mapsMissing()) {
            throw new IOException("download pdf map arguments are null checkWifi the maps or list");
        }

        int size = mapProvider.getPages().size();
        // the post-decrement is overwritten by the assignment below, so the scan starts at the stored index
        int newPos = queue.index == 0 ? 0 : queue.index--;
        queue.index = newPos;
        boolean targetFound = false;
        int pos = -1;
        int end = size;

        for (int i = newPos; i < size; i++) {
            if (isStop || manager.isJump) {
                return;
            }

            LessonPart p = mapProvider.getPages().get(i);
            File pageFile = new File(p.filePath);
            File origin = FileUtils.getPageFile(entry.bookId, p.pageNo, entry.fileName);

            if (!origin.exists()) {
                if (!pageFile.exists()) {
                    if (!targetFound) {
                        targetFound = true;
                        pos = i;
                        // Stores the page number, not the list index, so the next entry's scan
                        // starts from that value.
                        queue.index = p.pageNo;
                    }
                } else {
                    if (p.pageNo <= 3) {
                        mergePage(appSession, readerSession, task.bookCode, entry.bookId, entry.fileName, p.pageNo);
                    }
                    if (targetFound) {
                        end = i;
                        break;
                    }
                }
            }
        }

        // No missing page was found. Restoring startPageNo lets finishTask mark this type 12
        // entry.
        if (pos == -1) {
            queue.index = startPageNo;
            return;
        }

        // The merge width is taken from the first missing page.
        bookState.mergeWidth = mapProvider.getPages().get(pos).width;
        downloadPdfRange(appSession, readerSession, url, entry, pos, end);
    }

    /**
     * Page numbers are 1-based, so page 5 reads list index 4. A range with the same start and end
     * is requested only when both the original and the split page file are missing.
     */
    private void downloadSinglePage(AppSession appSession, ReaderSession readerSession, URL url, DownloadEntry entry) throws IOException {
        if (mapsMissing()) {
            throw new IOException("download pdf map arguments are null checkWifi the maps or list");
        }

        LessonPart p = mapProvider.getPages().get(entry.pageNo - 1);
        File origin = FileUtils.getPageFile(entry.bookId, p.pageNo, entry.fileName);
        File pageFile = new File(p.filePath);

        if (!origin.exists() && !pageFile.exists()) {
            int index = entry.pageNo - 1;
            downloadPdfRange(appSession, readerSession, url, entry, index, index);
        }
    }

    /**
     * Errors for tasks that pass isType0Or1Or2 go to handleIoError, and errors for group D tasks
     * go to handleSpecialError. Both cases then report success. Anything thrown inside, including
     * a rethrown original error, turns into onFailure.
     */
    private void handleError(AppSession appSession, ReaderSession readerSession, Exception e) {
        try {
            ArrayList<DownloadEntry> list = manager.getItems();
            boolean isTypeD = TypeChecks.isTypeGroupD(task.type);

            if (TypeChecks.isType0Or1Or2(task.type)) {
                handleIoError(readerSession, e, list);
            } else if (isTypeD) {
                handleSpecialError(readerSession, list);
            }

            manager.onSuccess(appSession, readerSession);
        } catch (Exception e1) {
            AppLogger.logException(e1);
            manager.onFailure(appSession, readerSession, task);
        }
    }

    /**
     * IO, SQL and JSON errors with errorState 0 rethrow for first-item types 1, -1, 11, 12, 15, 16
     * and 17. Any other first item is marked so the queue moves past it, and type 8 also updates
     * menu state 5. errorState 2 resets the state and retries the pending list, and errorState 1
     * resets it and retries the failed list. Any other exception is rethrown.
     */
    private void handleIoError(ReaderSession readerSession, Exception e, ArrayList<DownloadEntry> list) throws Exception {
        if (e instanceof IOException || e instanceof SQLException || e instanceof JSONException) {
            AppLogger.logException(e);
            int errorState = manager.errorState;

            if (errorState == 0 && !list.isEmpty()) {
                DownloadEntry first = list.get(0);
                if (first.type == 1 || first.type == -1 ||
                        first.type == 11 || first.type == 15 ||
                        first.type == 12 || first.type == 16 || first.type == 17) {
                    throw e;
                } else {
                    manager.markItem(first);
                    if (first.type == 8) {
                        BookMenuHelper.updateMenu(readerSession, 5, first.bookId, first.pageNo);
                    }
                }
            } else if (errorState == 2) {
                manager.errorState = 0;
                if (manager.getPendingList() != null) {
                    manager.retryPending();
                }
            } else if (errorState == 1) {
                manager.errorState = 0;
                if (manager.getRetryList() != null) {
                    manager.retryFailed();
                }
            }
        } else {
            throw e;
        }
    }

    /**
     * Marks the head of the queue as handled, then shows the matching menu item or learn record
     * for its type.
     */
    private void handleSpecialError(ReaderSession readerSession, ArrayList<DownloadEntry> list) {
        if (!list.isEmpty()) {
            DownloadEntry first = list.get(0);
            manager.markItem(first);
            if (TypeChecks.isType21Or22(first.type)) {
                BookMenuHelper.showMenuItem(readerSession, first.bookId, first.pageNo);
            } else if (TypeChecks.isType18Alt(first.type)) {
                LearnRecord.showRecord(task.userId);
            }
        }
    }

    /**
     * Runs under the BookDataManager instance lock, which mergePage, cancel and isStopped also
     * use. Type 13 and 14 entries are saved by handleTask after their merge. Type 12 entries are
     * saved only when startPageNo equals the config's default page. finishTask runs in every case.
     */
    private void saveTask(ReaderSession readerSession, DownloadEntry entry) {
        synchronized (BookDataManager.getInstance()) {
            if (TypeChecks.isType0Or12Or34(task.type)) {
                if (entry.type == 13 ||
                        entry.type == 14 ||
                        (startPageNo != config.defaultPage && entry.type == 12)) {
                    // these entries are not saved here
                } else if (entry.type == 8) {
                    BookMenuHelper.updateMenu(readerSession, 3, entry.bookId, entry.subType);
                    DownloadRecordDao.getInstance().save(readerSession, entry);
                } else {
                    DownloadRecordDao.getInstance().save(readerSession, entry);
                }
            } else if (TypeChecks.isType1OrType26(task.type)) {
                DownloadRecordDao.getInstance().save(readerSession, entry);
            } else if (TypeChecks.isTypeGroupD(task.type)) {
                DownloadRecordDao.getInstance().save(readerSession, entry);
                if (TypeChecks.isType21Or22(entry.type)) {
                    BookMenuHelper.onItemFinish(readerSession, entry.bookId, entry.pageNo);
                }
            }
            finishTask(readerSession, entry);
        }
    }

    /**
     * With errorState 0, a type 12 entry is marked only when queue.index equals startPageNo, which
     * downloadFirstMissing sets when it finds nothing missing. With a non-zero errorState, the
     * entry is removed from the pending list (state 2) or the retry list (state 1), and its stored
     * status is set to that state.
     */
    private void finishTask(ReaderSession readerSession, DownloadEntry entry) {
        if (manager.errorState == 0) {
            if (TypeChecks.isType0Or12Or34(task.type)) {
                if (entry.type != 12) {
                    manager.markItem(entry);

                    if (entry.type == 15 && BaseApplication.instance.getMember() != null && BaseApplication.instance.getMember().id == task.userId) {
                        BroadcastSender.sendBroadcast(new Intent("com.bravano.vvportal.viewer.download.big.zip.over"));
                    } else if (entry.type == 13) {
                        if (task.openMode != 3) {
                            BookMenuHelper.refreshMenu(readerSession, task, false);
                        }
                    } else if (entry.pageNo == 1 && (entry.type == 4 || entry.type == 5)) {
                        // Only page 1 of type 4 or 5 entries sets status 1 here.
                        BookDataManager.getInstance().updateStatus(entry, 1, task.type);
                    }
                } else {
                    if (queue.index == startPageNo) {
                        manager.markItem(entry);
                    }
                }
            } else if (TypeChecks.isType1OrType26(task.type)) {
                manager.markItem(entry);
            } else if (TypeChecks.isTypeGroupD(task.type)) {
                manager.markItem(entry);
            } else {
                TypeChecks.isType11(task.type);
            }
        } else {
            if (TypeChecks.isType0Or1Or2(task.type)) {
                int errorState = manager.errorState;
                ArrayList<DownloadEntry> itemList = null;
                if (errorState == 2) {
                    itemList = manager.getPendingList();
                    itemList.remove(entry);
                } else if (errorState == 1) {
                    itemList = manager.getRetryList();
                    itemList.remove(entry);
                }
                BookDataManager.getInstance().updateStatus(entry, manager.errorState, task.type);
            } else if (TypeChecks.isTypeGroupD(task.type)) {
                ArrayList<DownloadEntry> itemList = manager.getPendingList();
                itemList.remove(entry);
                manager.markItem(entry);
            } else {
                TypeChecks.isType11(task.type);
            }
        }
    }

    /**
     * Returns true only when all three sources are null, so a single one present lets the download
     * go on.
     */
    private boolean mapsMissing() {
        DownloadResult map = mapProvider.getMaps();
        DownloadResult backupMap = mapProvider.getBackupMaps();
        ArrayList<LessonPart> list = mapProvider.getPages();
        return map == null && backupMap == null && list == null;
    }

    /**
     * Returns true at once if the merged page already exists. Otherwise pageNo indexes both page
     * lists 1-based (page 2 reads index 1) and returns false when either entry is null. The backup
     * page supplies the width and height given to the merge.
     */
    boolean mergePage(AppSession appSession, ReaderSession readerSession, String bookCode, int bookId, String fileName, int pageNo) throws IOException, ApiResult {
        synchronized (BookDataManager.getInstance()) {
            File targetFile = FileUtils.getMergedPage(bookId, pageNo);

            if (targetFile.exists()) {
                return true;
            }

            ArrayList<LessonPart> ss = mapProvider.getPages();
            ArrayList<LessonPart> ss1 = mapProvider.getBackupPages();

            LessonPart p = ss.get(pageNo - 1);
            LessonPart p1 = ss1.get(pageNo - 1);

            if (p == null || p1 == null) {
                return false;
            }

            File pageFile = new File(p.filePath);
            File pageFile1 = new File(p1.filePath);
            File pageBigFile = FileUtils.getPageFile(bookId, pageNo, fileName);

            if (mergeHelper == null) {
                mergeHelper = new MergeHelper();
            }

            if (mergeCachePath == null) {
                mergeCachePath = FileUtils.getBookFile(config.bookId, config.basePath).getAbsolutePath();
            }

            return mergeHelper.merge(appSession, readerSession, bookCode, bookId, pageNo, pageFile1,
                    (int) p1.width, (int) p1.height, pageFile, pageBigFile, targetFile, mergeCachePath,
                    manager.retryCount, config.basePath);
        }
    }

    /**
     * The whole download holds the object from getSyncLock, so threads that share that lock
     * download one at a time. The merge helper and queue are reset only after the lock is
     * released.
     */
    @Override
    public void run() {
        isStop = false;

        synchronized (BookDataManager.getInstance().getSyncLock()) {
            executeDownload();
        }

        mergeHelper = null;
        queue.clear();
    }

    public boolean isStopped() {
        synchronized (BookDataManager.getInstance()) {
            return isStop;
        }
    }

    /** The book's page map and parts, read by the file fetches (FileDownloader). */
    DownloadCallback getMapProvider() {
        return mapProvider;
    }

    /**
     * Work stops at the next isStop check rather than at once.
     */
    public void cancel() {
        synchronized (BookDataManager.getInstance()) {
            isStop = true;
        }
    }
}
