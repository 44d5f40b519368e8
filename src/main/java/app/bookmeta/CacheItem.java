package app.bookmeta;

/**
 * One item of a CacheEntry2's list.
 */
public class CacheItem {
}
