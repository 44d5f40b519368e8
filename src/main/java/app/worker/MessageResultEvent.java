/*
 * Holds seven public, non-final fields for subscribers to read directly; the long constructor
 * fills all of them.
 */
package app.worker;

/**
 * Carries a page of the user's messages, or only the page index when loading failed.
 */
public class MessageResultEvent {
    public boolean success;
    public String json;
    public boolean isRefresh;
    public int pageIndex;
    public boolean clearList;
    public int flag;
    public int lastStartTime;

    /**
     * Sets only success and pageIndex; json stays null, the other booleans stay false and the
     * other ints stay 0.
     */
    public MessageResultEvent(boolean success, int pageIndex) {
        this.success = success;
        this.pageIndex = pageIndex;
    }

    public MessageResultEvent(boolean success, String json, boolean isRefresh, int pageIndex, boolean clearList, int flag, int lastStartTime) {
        this.success = success;
        this.json = json;
        this.isRefresh = isRefresh;
        this.pageIndex = pageIndex;
        this.clearList = clearList;
        this.flag = flag;
        this.lastStartTime = lastStartTime;
    }
}
