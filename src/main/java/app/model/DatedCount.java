/*
 * Pairs a Date with an integer count in public mutable fields.
 */
package app.model;

import java.util.Date;

public class DatedCount {
    public Date date;
    public int count;

    public DatedCount(Date date, int count) {
        this.date = date;
        this.count = count;
    }
}
