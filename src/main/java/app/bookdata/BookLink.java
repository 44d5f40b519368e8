/*
 * A plain holder for one link area: its position and size on a page, how it is drawn in normal and
 * active states, what tapping it does, and its order. The constructor assigns the fields one for
 * one.
 */
package app.bookdata;

/**
 * A link area on a page of a book: where it is, how it shows (icon, text, font) and what it does
 * when tapped (its event type and value, e.g. 11 for a question).
 */
public class BookLink {
    public int linkId;
    public int bookId;
    public int page;
    public int x;
    public int y;
    public int width;
    public int height;
    public int showIcon;
    public int showType;
    public int eventType;
    public String showValue;
    public String eventValue;
    public String fontColor;
    public int fontSize;
    public String activeFontColor;
    public int activeFontSize;
    public int order;

    /**
     * The 17 parameters follow field order. Runs of int and String sit side by side (x, y, width,
     * height; fontColor and activeFontColor), so swapped arguments still compile.
     */
    public BookLink(int linkId, int bookId, int page, int x, int y, int width, int height, int showIcon, int showType,
                    int eventType, String showValue, String eventValue, String fontColor, int fontSize,
                    String activeFontColor, int activeFontSize, int order) {
        this.linkId = linkId;
        this.bookId = bookId;
        this.page = page;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.showIcon = showIcon;
        this.showType = showType;
        this.eventType = eventType;
        this.showValue = showValue;
        this.eventValue = eventValue;
        this.fontColor = fontColor;
        this.fontSize = fontSize;
        this.activeFontColor = activeFontColor;
        this.activeFontSize = activeFontSize;
        this.order = order;
    }
}
