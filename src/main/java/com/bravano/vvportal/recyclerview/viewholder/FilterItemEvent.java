/*
 * An immutable event value that carries the chosen Rank from the year and month filter rows to its
 * subscriber.
 */
package com.bravano.vvportal.recyclerview.viewholder;

import app.bookmeta.Rank;

/**
 * A year or month of the special detail's filter was tapped (SpecialFilterYearHolder,
 * SpecialFilterMonthHolder); the special detail page filters its lessons by it.
 */
public class FilterItemEvent {
    public final Rank rank;

    public FilterItemEvent(Rank rank) {
        this.rank = rank;
    }
}
