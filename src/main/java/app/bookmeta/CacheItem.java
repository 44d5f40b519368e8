/*
 * Plain mutable holder of a book's ids, names, cover and type. The constructor fills the nine book
 * fields, while trackRecord and progress start as null and 0.0 and are set afterwards.
 */
package app.bookmeta;

/**
 * One item of a CacheEntry2's list: a book of the member's class (ResponseParser.parseGradeList),
 * with its reading record.
 */
public class CacheItem {
    public int bookId;
    public String bookIdentifier;
    public int companyId;
    public String companyIdentifier;
    public String bookName;
    public String bookAuthor;
    public String bookCoverUrl;
    public int bookType;
    public int bookKind;
    /**
     * Typed as Object, so readers must cast it to whatever record type was stored.
     */
    public Object trackRecord;
    /** The book's study progress (0-100), which ClassroomFragment reads from the study track. */
    public double progress;

    public CacheItem(int bookId, String bookIdentifier, int companyId, String companyIdentifier, String bookName,
                     String bookAuthor, String bookCoverUrl, int bookType, int bookKind) {
        this.bookId = bookId;
        this.bookIdentifier = bookIdentifier;
        this.companyId = companyId;
        this.companyIdentifier = companyIdentifier;
        this.bookName = bookName;
        this.bookAuthor = bookAuthor;
        this.bookCoverUrl = bookCoverUrl;
        this.bookType = bookType;
        this.bookKind = bookKind;
    }
}
