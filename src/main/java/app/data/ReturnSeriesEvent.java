/*
 * Wraps one loaded Series in a final field so it can be delivered as a single event object.
 */
package app.data;

import app.bookmeta.Series;

/**
 * A series loaded from the database for its page.
 */
public class ReturnSeriesEvent {
    public final Series series;

    public ReturnSeriesEvent(Series series) {
        this.series = series;
    }
}
