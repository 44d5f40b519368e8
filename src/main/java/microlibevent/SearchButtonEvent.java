/*
 * Holds the typed keyword exactly as given; no trimming or empty check happens here.
 */
package microlibevent;

/**
 * The search button of the library page with the keyword typed (MicroLibActivity.onSearchClick).
 */
public class SearchButtonEvent {
    public String keyword;

    public SearchButtonEvent(String keyword) {
        this.keyword = keyword;
    }
}
