/*
 * Runs the device-side steps of a book download. It unpacks a whole-book package, reads the page
 * map and page list files into the DownloadCallback, puts a single entry's file in the book
 * folder, and cuts the page list to the range a thread fetches. Every method is static and keeps
 * no state; what they produce goes into the callback and ProgressState passed in.
 */
package app.download2;

import org.json.JSONException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;

import app.book.LessonPart;
import app.bookdata.BookConfig;
import app.download.BookRequest;
import app.download.DownloadEntry;
import app.model2.ReaderSession;
import app.util.FileCopyUtil;
import app.util.FileUtils;

/** What is done with a book file once it is on the device, and the page lists the thread works on. */
public class DownloadHelper {

    /** Kind of description file: the page map (entry data). */
    public static final int KIND_ENTRY = 10;
    /** Kind of description file: the page list (part data). */
    public static final int KIND_PART = 9;

    /**
     * A downloaded whole-book package (type 15) is unpacked into its folder and the book's
     * description files are then read from there; other files are used where they were saved.
     */
    public static void download(BookRequest task, BookConfig config, ReaderSession readerSession, DownloadEntry entry,
                                File file, int retryCount, int startPageNo, DownloadCallback callback,
                                ProgressState state) throws IOException, JSONException {
        // Only a type 15 entry whose saved file is a valid zip is handled; for any other entry, or
        // a missing or bad file, the method does nothing.
        if (entry.type == 15 && file != null && FileCopyUtil.isValidZip(file)) {
            // The package is unpacked beside itself, into the folder the file was saved in.
            FileCopyUtil.unzip(file, file.getParentFile());
            // The description files are read only after unpacking, because they come out of the
            // package.
            ResourceSyncer.resolveLocalFiles(config, false, task.bookId, callback, state);
        }
    }

    /** Reads a description file into the callback: the page map (KIND_ENTRY) or the page list (KIND_PART). */
    public static void loadResult(DownloadCallback callback, int bookID, String path, int kind) {
        // The whole file is read as text before the kind is checked.
        String text = FileUtils.readString(new File(path));
        // A kind other than KIND_ENTRY or KIND_PART reads the file and stores nothing.
        if (kind == KIND_ENTRY) {
            callback.setEntryData(text);
        } else if (kind == KIND_PART) {
            callback.setPartData(text);
        }
    }

    /**
     * Puts the packed copy of an entry's file (kept in the download folder) in its place in the
     * book folder: a zip is unpacked beside the target, any other file is copied. True when the
     * target is there afterwards.
     */
    public static boolean unpackEntry(BookConfig config, DownloadEntry entry, File srcFile) throws DownloadException {
        // The target is the entry's file name under the book's base path, inside the book's
        // folder.
        File target = FileUtils.getBookFile(entry.bookId, config.basePath + "/" + entry.fileName);
        try {
            // The parent folders are made first so both unzip and copy have somewhere to write.
            target.getParentFile().mkdirs();
            if (FileCopyUtil.isValidZip(srcFile)) {
                // A zip is unpacked into the target's folder, not to the target itself, so the
                // result is true only if the zip holds a file of the target's name.
                FileCopyUtil.unzip(srcFile, target.getParentFile());
            } else {
                // A plain file replaces any earlier copy at the target.
                Files.copy(srcFile.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException e) {
            // The IOException is wrapped with the source path, so the caller learns which file
            // failed.
            throw new DownloadException("unpack " + srcFile, e);
        }
        return target.exists();
    }

    /**
     * The pages from index pos up to (not including) end; when end is not after pos, the page at
     * pos alone.
     */
    public static ArrayList<LessonPart> filterPages(ArrayList<LessonPart> pages, int pos, int end) {
        ArrayList<LessonPart> result = new ArrayList<>();
        if (pages == null) {
            return result;
        }
        // last is at least pos+1 and at most the list size. For example, pos 2 and end 5 give
        // pages 2 to 4, and pos 3 and end 3 give page 3 alone. A pos past the end gives an empty
        // list.
        int last = Math.min(Math.max(end, pos + 1), pages.size());
        // A negative pos starts from index 0.
        for (int i = Math.max(pos, 0); i < last; i++) {
            result.add(pages.get(i));
        }
        return result;
    }
}
