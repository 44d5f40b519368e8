/*
 * Carries the picked word in keyword as given, with no trimming or empty check.
 */
package microlibevent;

/**
 * Search the library for a word picked on an item detail page (MicroLibActivity.onClickDetailSearch).
 */
public class DetailSearchEvent {
    public String keyword;

    public DetailSearchEvent(String keyword) {
        this.keyword = keyword;
    }
}
