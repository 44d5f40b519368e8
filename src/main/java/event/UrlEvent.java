/*
 * Stores the URL string as given; it is not checked or parsed.
 */
package event;

/**
 * Carries the share URL that the server returned.
 */
public class UrlEvent {
    public String url;

    public UrlEvent(String url) {
        this.url = url;
    }
}
