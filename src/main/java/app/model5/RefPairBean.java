/*
 * Mutable CacheItem and CacheEntry2 pair; the constructor overwrites both null initializers.
 */
package app.model5;

import app.bookmeta.CacheItem;
import app.bookmeta.CacheEntry2;

public class RefPairBean {

    public CacheItem access = null;
    public CacheEntry2 cacheEntry = null;

    public RefPairBean(CacheItem a, CacheEntry2 c) {
        super();
        access = a;
        cacheEntry = c;
    }
}
