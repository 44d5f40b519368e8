/*
 * One background music entry: the book, the media, the start and end page given as strings, and
 * the loop setting.
 */
package app.bookdata;

/** Background music of a book: the media that plays from one page to another, and its looping. */
public class BgmItem {
    public int id;
    public int bookId;
    public int mediaId;
    public String start;
    public String end;
    public int loop;

    public BgmItem(int id, int bookId, int mediaId, String start, String end, int loop) {
        this.id = id;
        this.bookId = bookId;
        this.mediaId = mediaId;
        this.start = start;
        this.end = end;
        this.loop = loop;
    }
}
