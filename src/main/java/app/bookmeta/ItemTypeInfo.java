/*
 * Immutable pair: both fields are final ints, so serializing it needs nothing beyond the marker
 * interface.
 */
package app.bookmeta;

import java.io.Serializable;

/**
 * The id and type of a purchased item, as a pair.
 */
public class ItemTypeInfo implements Serializable {
    public final int id;
    public final int type;

    public ItemTypeInfo(int id, int type) {
        this.id = id;
        this.type = type;
    }
}
