/*
 * Plain mutable holder of one menu entry; the constructor takes all eight fields in declaration
 * order, and menuBookId ties the entry to its book.
 */
package app.bookmeta;

/**
 * One entry of a book's menu (book_menu): level, page, order, text and anchor.
 */
public class BookMenuItem {
    public int menuId;
    public int menuBookId;
    public int menuLevel;
    public int menuPage;
    public int menuOrder;
    public String menuValue;
    public String menuAnchor;
    /**
     * Sits on each entry beside the menu fields, so every entry carries its own copy.
     */
    public long bookUsePeriod;

    public BookMenuItem(int menuId, int menuBookId, int menuLevel, int menuPage, int menuOrder,
                        String menuValue, String menuAnchor, long bookUsePeriod) {
        this.menuId = menuId;
        this.menuBookId = menuBookId;
        this.menuLevel = menuLevel;
        this.menuPage = menuPage;
        this.menuOrder = menuOrder;
        this.menuValue = menuValue;
        this.menuAnchor = menuAnchor;
        this.bookUsePeriod = bookUsePeriod;
    }
}
