/*
 * Wraps a single bookId; getBookId returns that same public field.
 */
package app.bookmeta;

/**
 * One entry of a reading-track catalog: the book it points at.
 */
public class CatalogEntry {
    public int bookId;

    public CatalogEntry(int bookId) {
        this.bookId = bookId;
    }

    public int getBookId() {
        return bookId;
    }
}
