/*
 * A plain holder whose three public fields are set by the constructor and can be reassigned by any
 * caller; it holds no logic.
 */
package search;

import java.util.List;
import app.model.GroupItem;

/** A parsed course search: success, the items found and the page count. */
public class SearchResult {
    public boolean success;
    public List<GroupItem> items;
    public int maxPage;

    public SearchResult(boolean success, List<GroupItem> items, int maxPage) {
        this.success = success;
        this.items = items;
        this.maxPage = maxPage;
    }
}
