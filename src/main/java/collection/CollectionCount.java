/*
 * Holds a book's counts of collected cards, tests and wrong tests, and the two page urls that list
 * the cards and the wrong tests.
 */
package collection;

/** The counts of a book's collected cards, tests and wrong tests, with the pages that list them. */
public class CollectionCount {
    /**
     * The book and company ids say which book these counts belong to.
     */
    public int bookId;
    public int companyId;
    public int cardCount;
    public int testCount;
    public int wrongTestCount;
    public String cardUrl;
    public String wrongUrl;

    public CollectionCount(int bookId, int companyId, int cardCount, int testCount, int wrongTestCount, String cardUrl, String wrongUrl) {
        this.bookId = bookId;
        this.companyId = companyId;
        this.cardCount = cardCount;
        this.testCount = testCount;
        this.wrongTestCount = wrongTestCount;
        this.cardUrl = cardUrl;
        this.wrongUrl = wrongUrl;
    }
}
