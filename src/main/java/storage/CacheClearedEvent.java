package storage;

/**
 * Tells that the cache was cleared; it carries no data.
 */
public class CacheClearedEvent {
}
