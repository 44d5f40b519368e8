/*
 * A shared instance that forwards lesson lookups to CacheManager's static map. It keeps no state
 * of its own, and a book with no saved lesson gives null.
 */
package cache;

import menu.LessonItem;

/** What this run keeps of one book: the lesson last opened from its menu (CacheManager). */
public class BookCacheManager {

    private static final BookCacheManager instance = new BookCacheManager();

    public static BookCacheManager getInstance() {
        return instance;
    }

    public LessonItem getCacheInfo(int bookId) {
        return CacheManager.getLessonCache(bookId);
    }
}
