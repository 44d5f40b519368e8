/*
 * Adds up entries of the shared WordApi.studyTime map for one user and book, holding that map's
 * lock so that writers locking the same map cannot change it mid-loop.
 */
package server;

import java.util.Map;

/** What the server stand-in has recorded of a member's study time on a live book, for the tests to check. */
public final class LiveStudyTime {
    private LiveStudyTime() {
    }

    /** The study seconds recorded for the user id on the live book (the totals of its starts added), or 0. */
    public static int of(int userId, int bookId) {
        int total = 0;
        synchronized (WordApi.studyTime) {
            for (Map.Entry<String, Integer> e : WordApi.studyTime.entrySet()) {
                // The trailing bar keeps the prefix for user 7 and book 1 ("7|1|") from also
                // matching keys of book 12.
                if (e.getKey().startsWith(userId + "|" + bookId + "|")) total += e.getValue();
            }
        }
        return total;
    }
}
