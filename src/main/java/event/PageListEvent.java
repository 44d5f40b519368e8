/*
 * Bundles a success flag with an optional list of pages.
 */
package event;

import java.util.List;
import app.model.PageInfo;

/** The page list of a library was loaded (success, the pages sorted) or not. */
public class PageListEvent {
    public boolean success;
    public List<PageInfo> pages;

    public PageListEvent(boolean success, List<PageInfo> pages) {
        this.success = success;
        this.pages = pages;
    }

    /**
     * The one-argument form leaves pages null, so a subscriber that reads pages after a failure
     * must check for null first.
     */
    public PageListEvent(boolean success) {
        this(success, null);
    }
}
