/*
 * Brings download records up to date with files already on disk, so entries that need no network
 * are marked done. syncFirstQueue takes the first queue from QueueManager, but only for the
 * isType0Or12Or34 group, and hands it to syncEntries. syncEntries sends entries of type -1, 11 and
 * 15 to their own checks and ignores other types. Each check calls finishEntry when its files are
 * present. resolveLocalFiles also loads entry and part data into the callback, builds results from
 * that data and sets the last lesson in the shared ProgressState. fillProgress seeds that state
 * from stored records.
 */
package app.download2;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;

import app.bookview.TypeChecks;
import app.download.DownloadManager;
import app.download.DownloadRecordDao;
import app.model2.ReaderSession;
import app.session.QueueManager;
import app.util.FileUtils;
import app.bookdata.BookConfig;
import app.download.BookRequest;
import app.download.DownloadEntry;
import app.bookdata.ResultBuilder;

public class ResourceSyncer {
    /**
     * Chooses the lesson whose id becomes lastLessonId: the third when there are more than three
     * parts, otherwise the last. With 5 parts the index is 2; with 2 parts it is 1. A null or
     * empty list leaves the state unchanged.
     */
    private static void applyLastLesson(DownloadCallback callback, ProgressState state) {
        var parts = callback.getLessonParts();
        if (parts == null) {
            return;
        }

        var size = parts.size();
        if (size <= 0) {
            return;
        }

        int index;
        if (size > 3) {
            index = 2;
        } else {
            index = size - 1;
        }

        state.lastLessonId = parts.get(index).lessonId;
    }

    /**
     * Builds a result only when the callback already holds entry data. The entry file and the
     * config name go into it, and the result is stored back through setEntryResult.
     */
    private static void sendDownloadResult(DownloadCallback callback, File entryFile, BookConfig config, int bookID) throws IOException {
        var result = callback.getEntryData();
        if (result != null) {
            callback.setEntryResult(ResultBuilder.build(bookID, config.bookId, config.configFileName, true, entryFile, result, null));
        }
    }

    /**
     * A type 11 entry needs only the config file on disk to be finished.
     */
    private static void syncIfCached(ReaderSession session, BookConfig config, DownloadEntry entry) {
        if (entry.type != 11) {
            return;
        }
        var configFile = FileUtils.getBookFile(config.bookId, config.configFileName);
        if (configFile.exists()) {
            finishEntry(session, entry);
        }
    }

    /**
     * A type 15 entry is finished only when resolveLocalFiles finds every needed file and has
     * filled the callback.
     */
    private static void syncIfReady(ReaderSession session, BookConfig config, DownloadEntry entry,
                                    boolean forceRefetch, int bookID, DownloadCallback callback,
                                    ProgressState state) throws IOException, JSONException {
        if (entry.type != 15) {
            return;
        }
        if (resolveLocalFiles(config, forceRefetch, bookID, callback, state)) {
            finishEntry(session, entry);
        }
    }

    /**
     * Returns true only when three files exist: the config file and the auth key file under
     * basePath, and the entry file. Otherwise nothing is loaded and false is returned.
     * forceRefetch takes the encrypted file under basePath as the entry file, instead of the
     * config file looked up without basePath.
     */
    public static boolean resolveLocalFiles(BookConfig config, boolean forceRefetch,
                                            int bookID, DownloadCallback callback,
                                            ProgressState state) throws IOException, JSONException {
        var resDir = FileUtils.getBookFile(config.bookId, config.basePath).getAbsolutePath();
        var downloadPath = new File(resDir, config.configFileName);
        var downloadResultPath = new File(resDir, config.authKeyName);
        File entryFile;
        if (forceRefetch) {
            var forceRef = config.basePath + File.separator + config.encryptFileName;
            entryFile = FileUtils.getBookFile(config.bookId, forceRef);
        } else {
            entryFile = FileUtils.getBookFile(config.bookId, config.configFileName);
        }

        if (!downloadPath.exists() || !downloadResultPath.exists() || !entryFile.exists()) {
            return false;
        }

        // Data the callback already holds is not reloaded. Missing entry data is read from the
        // config file with 10, and missing part data from the auth key file with 9.
        if (callback.getEntryData() == null) {
            DownloadHelper.loadResult(callback, bookID, downloadPath.getAbsolutePath(), 10);
        }
        if (callback.getPartData() == null) {
            DownloadHelper.loadResult(callback, bookID, downloadResultPath.getAbsolutePath(), 9);
        }

        // Results are built after loading, so they use the data just read. The last lesson is set
        // after both results are sent.
        sendDownloadResult(callback, entryFile, config, bookID);
        sendCachedResult(callback, config, bookID);
        applyLastLesson(callback, state);
        return true;
    }

    public static void syncFirstQueue(BookRequest request, BookConfig config, ReaderSession session, boolean forceRefetch,
                                      int bookID, DownloadCallback callback, ProgressState state)
            throws IOException, JSONException {
        // Only requests in the isType0Or12Or34 group sync the queue; others return without
        // touching it.
        if (!TypeChecks.isType0Or12Or34(request.type)) {
            return;
        }
        var entries = QueueManager.getInstance().getFirst();
        syncEntries(config, session, entries, forceRefetch, bookID, callback, state);
    }

    /**
     * A type -1 entry is finished when its file already sits under basePath in the book folder. It
     * is also finished when its source file exists and DownloadHelper.unpackEntry reports success.
     * A failed unpack leaves the entry unfinished.
     */
    private static void syncFileEntry(ReaderSession session, BookConfig config, DownloadEntry entry) throws DownloadException {
        if (entry.type != -1) {
            return;
        }
        var targetFile = FileUtils.getBookFile(entry.bookId, config.basePath + "/" + entry.fileName);
        var srcFile = FileUtils.getSourceFile(entry.bookId, config.basePath + "/" + entry.fileName);
        if (targetFile.exists()) {
            finishEntry(session, entry);
            return;
        }
        if (!targetFile.exists() && srcFile.exists() && DownloadHelper.unpackEntry(config, entry, srcFile)) {
            finishEntry(session, entry);
        }
    }

    private static void syncEntries(BookConfig config, ReaderSession session,
                                    ArrayList<DownloadEntry> entries, boolean forceRefetch,
                                    int bookID, DownloadCallback callback, ProgressState state)
            throws IOException, JSONException {
        if (entries.isEmpty()) {
            return;
        }
        // The loop walks a local copy of the matching entries, not the queue list itself.
        var pending = new ArrayList<DownloadEntry>();
        for (var e : entries) {
            if (e.type == -1 || e.type == 11 || e.type == 15) {
                pending.add(e);
            }
        }
        for (var entry : pending) {
            switch (entry.type) {
                case -1:
                    syncFileEntry(session, config, entry);
                    break;
                case 11:
                    syncIfCached(session, config, entry);
                    break;
                case 15:
                    syncIfReady(session, config, entry, forceRefetch, bookID, callback, state);
                    break;
            }
        }
    }

    /**
     * Mirrors sendDownloadResult for part data: the result is built with partFileName and no entry
     * file, then stored through setPartResult.
     */
    private static void sendCachedResult(DownloadCallback callback, BookConfig config, int bookID) throws IOException {
        var result = callback.getPartData();
        if (result != null) {
            callback.setPartResult(ResultBuilder.build(bookID, config.bookId, config.partFileName, false, null, null, result));
        }
    }

    /**
     * Fills only the fields each group uses. The isType0Or12Or34 group gets stored lesson progress
     * and total, with lesson progress and lastLessonId reset to 0. The isType1OrType26 group gets
     * the config file size. The isTypeGroupD group gets stored resource progress and total. The
     * isType11 group and unmatched types leave the state unchanged.
     */
    public static void fillProgress(BookRequest request, BookConfig config, ReaderSession session, ProgressState state) {
        if (TypeChecks.isType0Or12Or34(request.type)) {
            state.progress = DownloadRecordDao.getInstance().getLessonProgress(session, request.bookId);
            state.total = DownloadRecordDao.getInstance().getLessonTotal(session, request.bookId);
            state.lessonProgress = 0;
            state.lastLessonId = 0;
            return;
        }
        if (TypeChecks.isType1OrType26(request.type)) {
            state.fileSize = config.fileSize;
            return;
        }
        if (TypeChecks.isTypeGroupD(request.type)) {
            state.progress = DownloadRecordDao.getInstance().getResourceProgress(session, request.bookId);
            state.total = DownloadRecordDao.getInstance().getResourceTotal(session, request.bookId);
            return;
        }
        if (TypeChecks.isType11(request.type)) {
            return;
        }
    }

    /**
     * The record is written before DownloadManager is told the entry is complete.
     */
    private static void finishEntry(ReaderSession session, DownloadEntry entry) {
        DownloadRecordDao.getInstance().updateEntry(session, entry);
        DownloadManager.getInstance().completeEntry(entry);
    }

}
