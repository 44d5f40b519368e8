/*
 * A page's start and end byte offsets, stored as longs.
 */
package app.book;

/** Where one page lies in the book's PDF on the server: its first and last byte. */
public class MapPoint {
    public long startPage;
    public long endPage;

    public MapPoint(long startPage, long endPage) {
        this.startPage = startPage;
        this.endPage = endPage;
    }
}
