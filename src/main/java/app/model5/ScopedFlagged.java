/*
 * Immutable pairing of a SeriesRef with an enabled boolean, both read through getters.
 */
package app.model5;

import app.bookmeta.SeriesRef;

public class ScopedFlagged {

    private final SeriesRef ref;
    private final boolean enabled;

    public ScopedFlagged(SeriesRef series, boolean enabled) {
        this.ref = series;
        this.enabled = enabled;
    }

    public SeriesRef getRef() {
        return ref;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
