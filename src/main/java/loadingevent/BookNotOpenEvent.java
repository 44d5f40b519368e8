/*
 * Event carrying the id of a book that failed to load.
 */
package loadingevent;

/**
 * Loading the book failed, so the loading screen closes without opening it.
 */
public class BookNotOpenEvent {
    public final int bookId;

    public BookNotOpenEvent(int bookId) {
        this.bookId = bookId;
    }
}
