package app.model5;

import app.bookmeta.AccessInfo;
import app.bookmeta.CacheEntry2;

/**
 * Mutable pairing of access info and a cache entry; both are null only if null is passed in.
 */
public class RefPairBean {

    public AccessInfo access = null;
    public CacheEntry2 cacheEntry = null;

    public RefPairBean(AccessInfo a, CacheEntry2 c) {
        super();
        access = a;
        cacheEntry = c;
    }
}
