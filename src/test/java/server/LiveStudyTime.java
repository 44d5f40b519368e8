package server;

/** What the server stand-in has recorded of a member's study time on a live book, for the tests to check. */
public final class LiveStudyTime {
    private LiveStudyTime() {
    }

    /** The study seconds recorded for the user id on the live book, or 0. */
    public static int of(int userId, int bookId) {
        synchronized (WordApi.studyTime) {
            return WordApi.studyTime.getOrDefault(userId + "|" + bookId, 0);
        }
    }
}
