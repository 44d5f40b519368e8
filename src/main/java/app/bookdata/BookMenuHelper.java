package app.bookdata;

import java.util.HashMap;

/**
 * Keeps the menu state of the books being read or played (the chapter each one is at) and clears
 * it when a book is closed.
 */
public class BookMenuHelper {

    /** Chapter reached, by book or media id. */
    private static final HashMap<Integer, Integer> MENU_CACHE = new HashMap<>();

    public static void clearBookMenuCache(int id) {
        synchronized (MENU_CACHE) {
            MENU_CACHE.remove(id);
        }
    }
}
