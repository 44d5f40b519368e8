/*
 * The constructor sets only the outcome and the caller's tags.
 */
package event;

import java.util.List;
import app.model.GroupItem;

/** A search reply was parsed: the items found, the page count and the caller's tags. */
public class SearchEvent {
    public boolean success;
    public int status;
    public String requestTag;
    public String searchType;

    public SearchEvent(boolean success, int status, String requestTag, String searchType) {
        this.success = success;
        this.status = status;
        this.requestTag = requestTag;
        this.searchType = searchType;
    }
    /**
     * results, totalPage and tag are public fields filled after construction, so they stay null or
     * 0 until the poster sets them.
     */
    public List<GroupItem> results;
    public int totalPage;
    public String tag;
}
