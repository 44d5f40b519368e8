/*
 * Keeps the given list as is; a failed load is marked by an empty list rather than a separate
 * flag.
 */
package microlibevent;

import java.util.List;

/**
 * The library's hot keywords came back (MicroLibPageFragment.onKeywordReady); empty on failure.
 */
public class KeywordReadyEvent {
    public List<String> keywords;

    public KeywordReadyEvent(List<String> keywords) {
        this.keywords = keywords;
    }
}
