/*
 * Immutable pair of an int index and a CollectionCount, fixed at construction.
 */
package app.model5;

import collection.CollectionCount;

public class IndexedBean {

    public final int index;
    public final CollectionCount count;

    public IndexedBean(int i, CollectionCount c) {
        super();
        index = i;
        count = c;
    }
}
