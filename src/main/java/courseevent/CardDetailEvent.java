/*
 * Keeps the page number with both sides so a handler can tell which page the HTML belongs to; all
 * fields are final.
 */
package courseevent;

/**
 * The HTML of a course card's front and back were read from its zip (null for a missing side).
 */
public class CardDetailEvent {
    public final int page;
    public final String front;
    public final String back;

    public CardDetailEvent(int page, String front, String back) {
        this.page = page;
        this.front = front;
        this.back = back;
    }
}
