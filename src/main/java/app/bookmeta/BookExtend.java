/*
 * Plain mutable holder of a book's extension settings, keyed by bookId; the constructor sets ten
 * fields in declaration order, from bookKind through the try-use start and end times.
 */
package app.bookmeta;

/**
 * Micro-library extension of a book (row of micro_lib_book_extend): kind, trial and limits.
 */
public class BookExtend {
    public int bookId;
    public int bookKind;
    public int trialType;
    public int searchLimit;
    public int itemLimit;
    public String themeColor;
    public int tryUseType;
    public int tryUseTime;
    public long tryUseStart;
    public long tryUseEnd;
    /**
     * price and memberPrice are not constructor arguments, so they stay 0.0 until set directly.
     */
    public double price;
    public double memberPrice;

    public BookExtend(int bookId, int bookKind, int trialType, int searchLimit, int itemLimit, String themeColor,
                      int tryUseType, int tryUseTime, long tryUseStart, long tryUseEnd) {
        this.bookId = bookId;
        this.bookKind = bookKind;
        this.trialType = trialType;
        this.searchLimit = searchLimit;
        this.itemLimit = itemLimit;
        this.themeColor = themeColor;
        this.tryUseType = tryUseType;
        this.tryUseTime = tryUseTime;
        this.tryUseStart = tryUseStart;
        this.tryUseEnd = tryUseEnd;
    }
}
