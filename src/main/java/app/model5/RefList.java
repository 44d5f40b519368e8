/*
 * Mutable holder for a CacheEntry2 list, which is referenced rather than copied.
 */
package app.model5;

import app.bookmeta.CacheEntry2;

import java.util.List;

public class RefList {

    public List<CacheEntry2> items;

    public RefList(List<CacheEntry2> c) {
        super();
        items = c;
    }
}
