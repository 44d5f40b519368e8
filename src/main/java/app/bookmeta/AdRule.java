/*
 * Holds a rule's status together with the ids of the resource it covers; bookC has no getter, so
 * callers read the public field.
 */
package app.bookmeta;

/**
 * The skip rule of the ads of one resource (bookId and bookC).
 */
public class AdRule {
    public int status;
    public int bookId;
    public int bookC;

    public AdRule(int status, int bookId, int bookC) {
        this.status = status;
        this.bookId = bookId;
        this.bookC = bookC;
    }

    public int getStatus() {
        return status;
    }

    public int getBookId() {
        return bookId;
    }
}
