/*
 * Holds two static, process-wide stores guarded by the class lock. One is a list of stat records
 * in the order they were added; the other maps a book id to the lesson last opened from it.
 * getRecords hands out a copy, and remove or clear drop records from the list.
 */
package cache;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the book visits and reading stats of this run (a detail page seen, a book opened or left)
 * until they are sent or cleared.
 */
public class CacheManager {

    public static class StatRecord {
        public final boolean open;
        public final int bookId;
        public final String identifier;
        public final int groupId;
        public final int sourceTag;
        public final boolean unlocked;
        public final int type;
        public final int action;
        public final int microLibType;
        /**
         * Stamped once, when the record is made.
         */
        public final long time = System.currentTimeMillis();
        /**
         * Not final: only recordVisit sets it after construction; other records keep 0.
         */
        public int companyId;

        StatRecord(boolean open, int bookId, String identifier, int groupId, int sourceTag, boolean unlocked,
                   int type, int action, int microLibType) {
            this.open = open;
            this.bookId = bookId;
            this.identifier = identifier;
            this.groupId = groupId;
            this.sourceTag = sourceTag;
            this.unlocked = unlocked;
            this.type = type;
            this.action = action;
            this.microLibType = microLibType;
        }
    }

    private static final List<StatRecord> records = new ArrayList<>();
    /** The lesson last opened from each book's menu, by book id. */
    private static final java.util.Map<Integer, menu.LessonItem> lessons = new java.util.HashMap<>();

    public static synchronized void saveLessonCache(menu.LessonItem lesson, app.bookmeta.Book book) {
        // A later lesson for the same book replaces the earlier one.
        lessons.put(book.id, lesson);
    }

    public static synchronized menu.LessonItem getLessonCache(int bookId) {
        return lessons.get(bookId);
    }

    public static synchronized void recordStat(boolean open, int bookId, String identifier, int groupId, int sourceTag,
                                               boolean unlocked, int type, int action, int microLibType) {
        records.add(new StatRecord(open, bookId, identifier, groupId, sourceTag, unlocked, type, action, microLibType));
    }

    /** A detail page of the item was seen. */
    public static synchronized void recordVisit(int bookId, int companyId, int action, int type, int microLibType) {
        // A visit is stored as an open record with no identifier, group or source tag, and
        // unlocked false.
        StatRecord record = new StatRecord(true, bookId, null, 0, 0, false, type, action, microLibType);
        record.companyId = companyId;
        records.add(record);
    }

    public static synchronized List<StatRecord> getRecords() {
        // Returns a copy, so a caller can iterate it while other threads add or remove records.
        return new ArrayList<>(records);
    }

    public static synchronized void remove(StatRecord record) {
        // StatRecord does not override equals, so this removes that exact object, not a record
        // with equal fields. An absent record is ignored.
        records.remove(record);
    }

    /** Drops every record kept so far (ResponseParser: the server no longer knew the device token). */
    public static synchronized void clear() {
        records.clear();
    }
}
