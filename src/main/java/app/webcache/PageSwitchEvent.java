package app.webcache;

/**
 * Pairs an int tab position with a url, and neither is validated here.
 */
public class PageSwitchEvent {
    public int position;
    public String url;

    public PageSwitchEvent(int position, String url) {
        this.position = position;
        this.url = url;
    }
}
