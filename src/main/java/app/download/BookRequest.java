/*
 * Carries one book request between the playlist and the download code; all fields are public and
 * mutable, and updateFrom copies only the playlist-facing ones.
 */
package app.download;

/**
 * One request to fetch and open a book: which book (id, code, identifier, series), for which user
 * and token, the page range the user may read, and its state in the download playlist.
 */
public class BookRequest {
    /** Row id of this request in the playlist. */
    public int id;
    public int bookId;
    public int mediaId;
    public int seriesId;
    public int type;
    public String bookCode;
    public String identifier;
    public String token;
    public int userId;
    public int lessonId;
    public int openMode;
    public int minPage;
    public int maxPage;
    public int group;
    public int chapter;
    public boolean selected;
    public boolean marked;
    /** Set when the reader is waiting for this book; BookOpener posts the open event once. */
    public boolean pendingOpen;

    /** Takes the playlist state of another request for the same row. */
    public void updateFrom(BookRequest other) {
        // Ids, code, identifier, token, user, type, open mode and pendingOpen are not copied, so
        // this request keeps its own book and open state.
        this.group = other.group;
        this.chapter = other.chapter;
        this.selected = other.selected;
        this.marked = other.marked;
        this.minPage = other.minPage;
        this.maxPage = other.maxPage;
    }
}
