/*
 * Plain mutable holder shared by the download code and passed to ResourceSyncer through
 * DownloadHelper and DownloadFinisher; getProgress just returns progress.
 */
package app.download2;

/** How far the download of one book is: pages or resources done out of the total, and where it is. */
public class ProgressState {
    public int progress;
    public int total;
    public int lessonProgress;
    public int lastLessonId;
    public long fileSize;
    /** The page the book's page map starts at. */
    public int mapIndex;
    /** Width of the first page of the range being fetched. */
    public float mergeWidth;

    public int getProgress() {
        return progress;
    }
}
