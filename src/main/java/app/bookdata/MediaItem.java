/*
 * A plain holder for one media file of a book: its id, type, path, size, owning book, optional
 * subtitle path and downloaded flag.
 */
package app.bookdata;

/** A media file of a book (audio or video of its pages), with its subtitle file when it has one. */
public class MediaItem {
    public int mediaId;
    public int mediaType;
    public String path;
    public long size;
    public int bookId;
    public String subtitlePath;
    public int downloaded;

    public MediaItem(int mediaId, int mediaType, String path, long size, int bookId, String subtitlePath, int downloaded) {
        this.mediaId = mediaId;
        this.mediaType = mediaType;
        this.path = path;
        this.size = size;
        this.bookId = bookId;
        this.subtitlePath = subtitlePath;
        this.downloaded = downloaded;
    }
}
