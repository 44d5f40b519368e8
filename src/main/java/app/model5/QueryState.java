/*
 * Mutable query state for a SeriesRef. The constructor marks it unloaded, sets both indexes to -1
 * and leaves the three strings null.
 */
package app.model5;

import app.bookmeta.SeriesRef;

public class QueryState {

    public SeriesRef series;
    public boolean loaded;
    public String keyword;
    public String label;
    public int startIndex;
    public int endIndex;
    public String tag;

    public QueryState(SeriesRef series) {
        this.series = series;
        loaded = false;
        startIndex = -1;
        endIndex = -1;
        keyword = null;
        label = null;
        tag = null;
    }
}
