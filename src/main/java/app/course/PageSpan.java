/*
 * Describes the page range of one chapter with plain public fields; the constructor derives the
 * inclusive last page from the first page and the count.
 */
package app.course;

/**
 * The pages one chapter lays out to: its zero-based chapter index, its first and last page in the
 * book (one-based) and its page count.
 */
public class PageSpan {
    public int chapterIndex;
    public int startPage;
    public int endPage;
    public int pageCount;

    public PageSpan(int chapterIndex, int startPage, int pageCount) {
        this.chapterIndex = chapterIndex;
        this.startPage = startPage;
        this.pageCount = pageCount;
        // The end page is inclusive: startPage 10 with pageCount 3 gives 10, 11, 12, so endPage is
        // 12. A pageCount of 0 gives startPage - 1.
        this.endPage = startPage + pageCount - 1;
    }
}
