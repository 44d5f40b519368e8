/*
 * Immutable pairing of a name with a SeriesRef, both fixed at construction and read through
 * getters.
 */
package app.model5;

import app.bookmeta.SeriesRef;

public class NamedRef {

    private final String name;
    private final SeriesRef ref;

    public NamedRef(String name, SeriesRef ref) {
        this.name = name;
        this.ref = ref;
    }

    public SeriesRef getRef() {
        return ref;
    }

    public String getName() {
        return name;
    }

}
