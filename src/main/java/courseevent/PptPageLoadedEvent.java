/*
 * Keeping the page number with the HTML lets a handler tell which page the result belongs to; both
 * fields are final.
 */
package courseevent;

/**
 * The HTML of a PPT page was read from its course-card zip (null when it could not be read).
 */
public class PptPageLoadedEvent {
    public final int page;
    public final String html;

    public PptPageLoadedEvent(int page, String html) {
        this.page = page;
        this.html = html;
    }
}
