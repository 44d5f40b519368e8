/*
 * Pairs a book id with a state code; both fields are public and stay mutable after construction.
 */
package download;

/**
 * Posted when the download of a whole book changes state (state 2 stopped, 5 failed...).
 */
public class BookDownloadEvent {
    public int bookId;
    public int state;

    public BookDownloadEvent(int bookId, int state) {
        this.bookId = bookId;
        this.state = state;
    }
}
