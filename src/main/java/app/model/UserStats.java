/*
 * Holds one row as plain int fields set by the constructor. The times are int seconds, not
 * millisecond longs, so convert them before comparing with System.currentTimeMillis().
 */
package app.model;

/**
 * A member's use of a micro-library (row of its channel database's micro_lib_user table): searches
 * and item openings counted in the current period and in total, with the times (epoch seconds) the
 * counts were last reset and the first use.
 */
public class UserStats {
    public int userId;
    public int searchCount;
    public int searchTime;
    public int itemCount;
    public int itemTime;
    public int searchTotalCount;
    public int itemTotalCount;
    public int firstTime;

    /**
     * There are eight positional ints, so any argument given in the wrong place compiles
     * unnoticed.
     */
    public UserStats(int userId, int searchCount, int searchTime, int itemCount, int itemTime, int searchTotalCount, int itemTotalCount, int firstTime) {
        this.userId = userId;
        this.searchCount = searchCount;
        this.searchTime = searchTime;
        this.itemCount = itemCount;
        this.itemTime = itemTime;
        this.searchTotalCount = searchTotalCount;
        this.itemTotalCount = itemTotalCount;
        this.firstTime = firstTime;
    }
}
