/*
 * Performs the network and file work of one DownloadThread and reports through that thread's
 * fields: targetFile and currentPage show what is being written, and bookState.progress counts
 * saved pages. downloadFile streams a response into a .tmp file and renames it; downloadRange
 * reads a byte range into memory and slices it per page; downloadItem fetches the two description
 * files and parses them into the thread's callback. Each loop checks thread.isStopped, so a stop
 * ends the work early.
 */
package app.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;

import app.book.LessonPart;
import app.book.MapPoint;
import app.bookdata.BookConfig;
import app.bookdata.ResultBuilder;
import app.download2.DownloadCallback;
import app.download2.DownloadHelper;
import app.model2.AppSession;
import app.model2.ReaderSession;
import app.util.FileUtils;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The HTTP fetches of one download thread (OkHttp): a whole file, a byte range of the book's PDF
 * cut into its pages by the page map, and the book's description files. A file is written under a
 * temporary name and renamed when complete; a stop request leaves nothing behind.
 */
class FileDownloader {
    /**
     * One client shared by every instance, so all threads reuse its connection pool.
     */
    private static final OkHttpClient client = new OkHttpClient();

    private final DownloadThread thread;

    FileDownloader(DownloadThread thread) {
        this.thread = thread;
    }

    private Response fetch(URL url, long start, long end) throws IOException {
        Request.Builder builder = new Request.Builder().url(url);
        // A negative start sends no Range header; a negative end leaves the range open, so start
        // 1000 asks for bytes=1000- (everything from byte 1000).
        if (start >= 0) {
            builder.header("Range", "bytes=" + start + "-" + (end >= 0 ? String.valueOf(end) : ""));
        }
        Response response = client.newCall(builder.build()).execute();
        // Any non-2xx status closes the body and fails the fetch with an IOException naming the
        // status and URL.
        if (!response.isSuccessful()) {
            response.close();
            throw new IOException("download failed " + response.code() + " " + url);
        }
        return response;
    }

    /** Saves the file at url (or its bytes start..end when start is not negative) to file. */
    void downloadFile(ReaderSession readerSession, URL url, long start, long end, DownloadEntry entry, File file) throws IOException {
        thread.targetFile = file;
        file.getParentFile().mkdirs();
        File tmp = new File(file.getPath() + ".tmp");
        boolean complete = true;
        try (Response response = fetch(url, start, end);
             InputStream in = response.body().byteStream();
             OutputStream out = new FileOutputStream(tmp)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                // Checked after each read and before writing, so a stop is seen within one 8 KB
                // buffer.
                if (thread.isStopped()) {
                    complete = false;
                    break;
                }
                out.write(buf, 0, n);
            }
        }
        // The target appears only through the rename, so a partly written file is not left under
        // its real name.
        if (complete && tmp.renameTo(file)) {
            return;
        }
        // A stop deletes the temp file and returns normally; only a failed rename after a complete
        // read throws.
        tmp.delete();
        if (complete) {
            throw new IOException("cannot save " + file);
        }
    }

    /**
     * Fetches the bytes start..end of the book's PDF and saves each page's share (its range in the
     * page map) to the page's file. A server that answers the whole file instead of the range is
     * read from byte 0.
     */
    void downloadRange(AppSession appSession, ReaderSession readerSession, URL url, long start, long end,
                       DownloadEntry entry, ArrayList<LessonPart> pages) throws IOException {
        byte[] bytes;
        long base;
        try (Response response = fetch(url, start, end)) {
            // A 206 means the range was honoured, so page map offsets are shifted by start; a 200
            // carries the whole file, indexed from 0. With start 5000, a page at 5200..5299 sits
            // at index 200 with length 100.
            base = response.code() == 206 ? start : 0;
            bytes = response.body().bytes();
        }
        for (LessonPart page : pages) {
            if (thread.isStopped()) {
                return;
            }
            // Pages are looked up in the page map by page number; one page absent from it fails
            // the rest of the range.
            MapPoint point = thread.getMapProvider().getMaps().mapPoints.get(page.pageNo);
            if (point == null) {
                throw new IOException("page " + page.pageNo + " is missing from the page map");
            }
            int from = (int) (point.startPage - base);
            int length = (int) (point.endPage - point.startPage + 1);
            // Rejects a slice that does not lie wholly inside the received bytes before anything
            // is written for that page.
            if (from < 0 || from + length > bytes.length) {
                throw new IOException("page " + page.pageNo + " is outside the downloaded range");
            }
            thread.currentPage = page;
            File file = new File(page.filePath);
            file.getParentFile().mkdirs();
            File tmp = new File(page.filePath + ".tmp");
            try (OutputStream out = new FileOutputStream(tmp)) {
                out.write(bytes, from, length);
            }
            if (!tmp.renameTo(file)) {
                tmp.delete();
                throw new IOException("cannot save " + file);
            }
            // Progress rises once per saved page and is posted on the event bus as progress over
            // total.
            thread.bookState.progress++;
            org.greenrobot.eventbus.EventBus.getDefault().post(new loadingevent.UpdateProgressEvent(thread.bookState.progress, thread.bookState.total));
        }
    }

    /**
     * Fetches the book's description files (its page map and page list, kept in the book's
     * folder) when missing, and reads them into the thread's callback.
     */
    void downloadItem(ReaderSession readerSession, DownloadEntry item) throws IOException {
        BookConfig config = thread.config;
        File mapFile = FileUtils.getBookFile(config.bookId, config.basePath + "/" + config.configFileName);
        File partFile = FileUtils.getBookFile(config.bookId, config.basePath + "/" + config.authKeyName);
        // Each file is fetched only when not already on disk, so a retry reuses a file saved
        // earlier.
        if (!mapFile.exists()) {
            downloadFile(readerSession, new URL(ResultBuilder.buildUrl(config.basePath + "/" + config.configFileName, item.type)), -1, -1, item, mapFile);
        }
        if (!partFile.exists()) {
            downloadFile(readerSession, new URL(ResultBuilder.buildUrl(config.basePath + "/" + config.authKeyName, item.type)), -1, -1, item, partFile);
        }
        if (thread.isStopped()) {
            return;
        }
        DownloadCallback callback = thread.getMapProvider();
        DownloadHelper.loadResult(callback, config.bookId, mapFile.getAbsolutePath(), DownloadHelper.KIND_ENTRY);
        DownloadHelper.loadResult(callback, config.bookId, partFile.getAbsolutePath(), DownloadHelper.KIND_PART);
        // Parsing happens only after both files are present; the page map result is built from the
        // map file and the entry data, the page list from the part data loaded just before.
        callback.setEntryResult(ResultBuilder.build(thread.task.bookId, config.bookId, config.configFileName, true, mapFile,
                callback.getEntryData(), null));
        callback.setPartResult(ResultBuilder.build(thread.task.bookId, config.bookId, config.partFileName, false, null,
                null, callback.getPartData()));
    }
}
