/*
 * Immutable link: the three ids are private, final and read only through getters; bookADId names
 * the ad, while bookId and bookCId name the resource.
 */
package app.bookmeta;

/**
 * Link between an ad and the resource it is shown for (row of rel_book_ad).
 */
public class RelBookAd {
    private final int bookADId;
    private final int bookId;
    private final int bookCId;

    public RelBookAd(int bookADId, int bookId, int bookCId) {
        this.bookADId = bookADId;
        this.bookId = bookId;
        this.bookCId = bookCId;
    }

    public int getBookADId() {
        return bookADId;
    }

    public int getBookId() {
        return bookId;
    }

    public int getBookCId() {
        return bookCId;
    }
}
