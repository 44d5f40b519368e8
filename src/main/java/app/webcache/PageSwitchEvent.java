package app.webcache;

/**
 * Pairs an int status with text, and neither is validated here.
 */
public class PageSwitchEvent {
    public int status;
    public String text;

    public PageSwitchEvent(int status, String text) {
        this.status = status;
        this.text = text;
    }
}
