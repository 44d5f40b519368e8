/*
 * Immutable CacheEntry2 and CacheItem pair, taking arguments in the reverse order of RefPairBean.
 */
package app.model5;

import app.bookmeta.CacheItem;
import app.bookmeta.CacheEntry2;

public class RefPairFinal {

    public final CacheEntry2 cacheEntry;
    public final CacheItem access;

    public RefPairFinal(CacheEntry2 c, CacheItem a) {
        super();
        cacheEntry = c;
        access = a;
    }
}
