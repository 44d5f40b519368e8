/*
 * A plain holder for one table-of-contents entry, with the entry's text in content. All fields are
 * public and set once by the constructor.
 */
package app.menu;

/** An entry of a book's table of contents: its level, the page it opens and its order. */
public class MenuItem2 {
    public int bookId;
    public int level;
    public int page;
    public int order;
    public String content;

    public MenuItem2(int bookId, int level, int page, int order, String content) {
        this.bookId = bookId;
        this.level = level;
        this.page = page;
        this.order = order;
        this.content = content;
    }
}
