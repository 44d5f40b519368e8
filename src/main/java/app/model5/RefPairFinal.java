package app.model5;

import app.bookmeta.AccessInfo;
import app.bookmeta.CacheEntry2;

/**
 * Immutable pairing of a cache entry and access info; the argument order is the reverse of
 * RefPairBean's.
 */
public class RefPairFinal {

    public final CacheEntry2 cacheEntry;
    public final AccessInfo access;

    public RefPairFinal(CacheEntry2 c, AccessInfo a) {
        super();
        cacheEntry = c;
        access = a;
    }
}
