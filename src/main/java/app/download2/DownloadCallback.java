/*
 * Lets the download thread read and fill the book it works on. The getters give the current and
 * backup page lists and maps. The setters take the raw text of the page map and page list files,
 * which DownloadHelper.loadResult sets, and their parsed results.
 */
package app.download2;

import java.util.ArrayList;

import app.book.DownloadResult;
import app.book.LessonPart;

/**
 * The book being downloaded as the download thread sees it: its page map and page list (and
 * the backup copies kept from the previous run), and the raw description files they are built
 * from.
 */
public interface DownloadCallback {
    ArrayList<LessonPart> getPages();

    ArrayList<LessonPart> getBackupPages();

    /** The pages in lesson order (the page list of the parts file). */
    ArrayList<LessonPart> getLessonParts();

    DownloadResult getMaps();

    DownloadResult getBackupMaps();

    String getEntryData();

    void setEntryData(String data);

    String getPartData();

    void setPartData(String data);

    void setEntryResult(DownloadResult result);

    void setPartResult(DownloadResult result);
}
