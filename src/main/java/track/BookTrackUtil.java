/*
 * Static helpers over two stores: the lesson_track table in the reader database and the record
 * database's rows for the signed-in member. Every lesson_track helper first runs the CREATE TABLE
 * IF NOT EXISTS schema through openSession, so no setup call is needed, and always hands the
 * session back with ReaderDatabase.release in finally. Writes insert-or-ignore and then update, so
 * the first call creates a row with the column defaults and later calls only change it. Errors are
 * logged and swallowed, and reads fall back to 0 or an empty list.
 */
package track;

import app.book.BookInfo;
import android.database.Cursor;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.database.RecordDatabase;

import app.bookmeta.Book;
import app.bookmeta.CatalogEntry;
import app.bookmeta.Member;
import app.log.AppLogger;
import app.material.MaterialRecord;
import app.material.PreviousMaterialRecord;
import app.model2.ReaderDatabase;
import app.model2.ReaderSession;
import menu.Course;
import menu.LessonItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The learning track of the lessons a user plays: how often each lesson of a book was opened, how
 * far it got, and which course it was played from ("lesson_track" in the reader database).
 */
public class BookTrackUtil {

    /**
     * The key (book_id, lesson_id) allows one row per lesson. Lesson 0 is the book-level row used
     * by trackOpen(BookInfo) and saveTrack. Every counter defaults to 0, which is also what the
     * readers return when no row exists.
     */
    public static final String SCHEMA = "CREATE TABLE IF NOT EXISTS lesson_track (book_id INTEGER, lesson_id INTEGER,"
            + " course_id INTEGER DEFAULT 0, status INTEGER DEFAULT 0, read_count INTEGER DEFAULT 0,"
            + " progress INTEGER DEFAULT 0, update_time INTEGER DEFAULT 0, PRIMARY KEY (book_id, lesson_id))";

    /**
     * Every lesson_track helper goes through here, so the table exists before its first query.
     * Each caller matches this getSession with ReaderDatabase.release in its finally block.
     */
    private static ReaderSession openSession() {
        ReaderSession rs = ReaderDatabase.getInstance().getSession();
        rs.execSql(SCHEMA, new String[0]);
        return rs;
    }

    /**
     * Counts one more opening of the lesson and keeps its status; with force the lesson's own
     * progress replaces the stored one.
     */
    public static void recordBookTrack(Book book, LessonItem lesson, int status, boolean force) {
        // A null book or lesson is ignored without opening the database.
        if (book == null || lesson == null) {
            return;
        }
        ReaderSession rs = openSession();
        try {
            String[] key = {String.valueOf(book.id), String.valueOf(lesson.lessonId)};
            // Creates a zeroed row only when it is missing, so the update below always has a row
            // to change. The first call therefore ends with read_count 1 and the second with 2.
            rs.execSql("INSERT OR IGNORE INTO lesson_track (book_id, lesson_id) VALUES (?, ?)", key);
            // update_time is in epoch seconds; getCatalogEntries and getBookIndex order by it.
            rs.execSql("UPDATE lesson_track SET read_count = read_count + 1, status = ?, update_time = ?"
                            + " WHERE book_id = ? AND lesson_id = ?",
                    new String[]{String.valueOf(status), String.valueOf(System.currentTimeMillis() / 1000), key[0], key[1]});
            // Without force the stored progress stays as it was, so a new row keeps 0.
            if (force) {
                rs.execSql("UPDATE lesson_track SET progress = ? WHERE book_id = ? AND lesson_id = ?",
                        new String[]{String.valueOf(lesson.progress), key[0], key[1]});
            }
        } catch (Exception e) {
            AppLogger.logException(e);
        } finally {
            ReaderDatabase.getInstance().release();
        }
    }

    /** Counts one more opening of the book in the reader (its row has lesson 0) and keeps its page. */
    public static void trackOpen(BookInfo state) {
        if (state == null || state.book == null) {
            return;
        }
        ReaderSession rs = openSession();
        try {
            // The book-level row is lesson 0, and its progress column holds the reader's page
            // number rather than a percentage.
            String[] key = {String.valueOf(state.book.id), "0"};
            rs.execSql("INSERT OR IGNORE INTO lesson_track (book_id, lesson_id) VALUES (?, ?)", key);
            rs.execSql("UPDATE lesson_track SET read_count = read_count + 1, progress = ?, update_time = ?"
                            + " WHERE book_id = ? AND lesson_id = ?",
                    new String[]{String.valueOf(state.pageNo), String.valueOf(System.currentTimeMillis() / 1000), key[0], key[1]});
        } catch (Exception e) {
            AppLogger.logException(e);
        } finally {
            ReaderDatabase.getInstance().release();
        }
    }

    /** Notes which course the lesson was played from. */
    public static void recordCourseTrack(Book book, LessonItem lesson, Course course) {
        if (book == null || lesson == null || course == null) {
            return;
        }
        ReaderSession rs = openSession();
        try {
            // Only an update: when no row exists yet, nothing is stored. That is why the record
            // helpers below call recordBookTrack first and this second.
            rs.execSql("UPDATE lesson_track SET course_id = ? WHERE book_id = ? AND lesson_id = ?",
                    new String[]{String.valueOf(course.id), String.valueOf(book.id), String.valueOf(lesson.lessonId)});
        } catch (Exception e) {
            AppLogger.logException(e);
        } finally {
            ReaderDatabase.getInstance().release();
        }
    }

    /**
     * Reads one integer column of a lesson row. A missing row, a null cursor or an error all give
     * 0, so callers can't tell a missing row from a stored 0.
     */
    private static int readTrackColumn(String column, int bookId, int lessonId) {
        ReaderSession rs = openSession();
        Cursor cursor = null;
        try {
            cursor = rs.queryTable("lesson_track", new String[]{column}, "book_id=? AND lesson_id=?",
                    new String[]{String.valueOf(bookId), String.valueOf(lessonId)}, null, null, null);
            return cursor != null && cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } catch (Exception e) {
            AppLogger.logException(e);
            return 0;
        } finally {
            rs.closeCursor(cursor);
            ReaderDatabase.getInstance().release();
        }
    }

    /** How many times the lesson was opened. */
    public static int getReadCount(int bookId, int lessonId) {
        return readTrackColumn("read_count", bookId, lessonId);
    }

    /** How far the lesson got, as stored by recordBookTrack. */
    public static int getProgress(int bookId, int lessonId, int companyId, int bookType) {
        return readTrackColumn("progress", bookId, lessonId);
    }

    /** The books tracked with the given status, latest first, one entry per book. */
    public static List<CatalogEntry> getCatalogEntries(int status) {
        List<CatalogEntry> entries = new ArrayList<>();
        ReaderSession rs = openSession();
        Cursor cursor = null;
        try {
            // Only rows with the given status take part. GROUP BY yields one row per book even
            // when several lessons match, and ordering by each book's newest update_time puts the
            // most recently touched book first. E.g. book 5 at times 100 and 300 and book 7 at 200
            // give 5, then 7.
            cursor = rs.rawQuery("SELECT book_id FROM lesson_track WHERE status = ? GROUP BY book_id ORDER BY MAX(update_time) DESC",
                    new String[]{String.valueOf(status)});
            while (cursor != null && cursor.moveToNext()) {
                entries.add(new CatalogEntry(cursor.getInt(0)));
            }
        } catch (Exception e) {
            AppLogger.logException(e);
        } finally {
            rs.closeCursor(cursor);
            ReaderDatabase.getInstance().release();
        }
        return entries;
    }

    /** How many lesson openings the book has in all. */
    public static int getTrackInfo(Book book) {
        ReaderSession rs = openSession();
        Cursor cursor = null;
        try {
            // The sum covers every row of the book, including the lesson-0 row counted by
            // trackOpen(BookInfo). A book with no rows sums to NULL, which getInt reads as 0.
            cursor = rs.rawQuery("SELECT SUM(read_count) FROM lesson_track WHERE book_id = ?", new String[]{String.valueOf(book.id)});
            return cursor != null && cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } catch (Exception e) {
            AppLogger.logException(e);
            return 0;
        } finally {
            rs.closeCursor(cursor);
            ReaderDatabase.getInstance().release();
        }
    }

    /**
     * The share (0 to 1) of the book's lessons that the signed-in user finished (the record
     * database's lesson rows); 0 when nobody is signed in or the book lists no lessons.
     */
    public static double computeProgress(Book book) {
        Member member = BaseApplication.instance.getMember();
        // The empty-list check also keeps the division below from dividing by zero.
        if (member == null || book.lessonList == null || book.lessonList.isEmpty()) {
            return 0;
        }
        int finished = 0;
        for (MaterialRecord record : RecordDatabase.getInstance(BaseApplication.instance).getRecordDao()
                .mergeRecords(member.id, Collections.singletonList(book.id))) {
            if (record.finishStatus == 1) {
                finished++;
            }
        }
        // Capped at 1 in case more finished records come back than lessons are listed. E.g. 3
        // finished of 4 lessons gives 0.75, and 5 of 4 gives 1.
        return Math.min(1d, finished / (double) book.lessonList.size());
    }

    /**
     * The signed-in user's record of the book as a class lists it: the last position in the book
     * (the record database keeps one per user and book, whatever the class), or null.
     */
    public static Object getGroupBookRecord(int groupId, int bookId) {
        // Delegates to getPreviousMaterial, so the result is a PreviousMaterialRecord typed as
        // Object.
        return getPreviousMaterial(bookId);
    }

    /** How many lesson rows the signed-in user has for the book in the record database. */
    public static int getRecordCount(int bookId) {
        Member member = BaseApplication.instance.getMember();
        // With nobody signed in the count is 0, and the record database is not queried.
        if (member == null) {
            return 0;
        }
        return RecordDatabase.getInstance(BaseApplication.instance).getRecordDao()
                .mergeRecords(member.id, Collections.singletonList(bookId)).size();
    }

    /** The signed-in user's progress row of the book's lesson (lessonId -1: the book itself) in the record database, or null. */
    public static MaterialRecord getMediaRecord(int bookId, int lessonId) {
        Member member = BaseApplication.instance.getMember();
        if (member == null) {
            return null;
        }
        return RecordDatabase.getInstance(BaseApplication.instance).getRecordDao().findRecord(member.id, bookId, lessonId);
    }

    /** The played share (0 to 1) of a media book's progress row: 1 when finished, else furthest position over duration. */
    public static double getMediaProgress(int bookType, MaterialRecord record) {
        if (record == null) {
            return 0;
        }
        // A finished record gives 1 even when its positions would give less.
        if (record.isFinished()) {
            return 1;
        }
        // A duration of 0 or below gives 0 instead of dividing; a furthest position past the
        // duration is capped at 1.
        return record.duration > 0 ? Math.min(1d, record.maxProgress / record.duration) : 0;
    }

    /** The user's last position in the book (record database), or null when there is none or nobody is signed in. */
    public static PreviousMaterialRecord getPreviousMaterial(int bookId) {
        Member member = BaseApplication.instance.getMember();
        if (member == null) {
            return null;
        }
        return RecordDatabase.getInstance(BaseApplication.instance).getMaterialDao().findRecord(member.id, bookId);
    }

    public static void savePreviousMaterial(PreviousMaterialRecord record) {
        RecordDatabase.getInstance(BaseApplication.instance).getMaterialDao().save(record);
    }

    /** Keeps the lesson just opened as the user's last position in the book, stamped now and not yet sent. */
    public static void recordLessonOpen(PreviousMaterialRecord record) {
        if (record == null) {
            return;
        }
        // Stamped in epoch seconds, and syncStatus 0 marks the record as not yet sent.
        record.timestamp = System.currentTimeMillis() / 1000;
        record.syncStatus = 0;
        // Saves on the app's database executor, so this returns before the write happens. The same
        // record object is handed to that task, so callers should not change it afterwards.
        BaseApplication.instance.dbExecutor.execute(() -> savePreviousMaterial(record));
    }

    /** Stamps the user's last-position record of the book and course with the time (seconds). */
    public static void updateRecordTime(int bookId, int courseId, long time) {
        Member member = BaseApplication.instance.getMember();
        if (member == null) {
            return;
        }
        RecordDatabase.getInstance(BaseApplication.instance).getMaterialDao().updateTime(member.id, bookId, courseId, time);
    }

    /**
     * Notes that a detail page was opened for the item (book or special), with where it was opened
     * from; the visit is kept with the run's stats (CacheManager) until they are sent.
     */
    public static void trackOpen(int bookId, int bookType, int from) {
        // Unlike trackOpen(BookInfo), which counts reader openings in lesson_track, this overload
        // writes only to the stats cache.
        cache.CacheManager.recordStat(true, bookId, null, 0, from, false, bookType, 0, 0);
    }
    /** The course id the book's lessons were last played from, or the book's id (a course's id is its book's). */
    public static int getBookIndex(Book book) {
        int courseId = 0;
        ReaderSession rs = openSession();
        Cursor cursor = null;
        try {
            // Takes the newest non-zero course_id among the book's rows. E.g. course 12 at time
            // 300 and course 9 at time 500 give 9; when no course was ever recorded, the book id
            // is returned.
            cursor = rs.rawQuery("SELECT course_id FROM lesson_track WHERE book_id = ? AND course_id != 0 ORDER BY update_time DESC LIMIT 1",
                    new String[]{String.valueOf(book.id)});
            if (cursor != null && cursor.moveToFirst()) {
                courseId = cursor.getInt(0);
            }
        } catch (Exception e) {
            AppLogger.logException(e);
        } finally {
            rs.closeCursor(cursor);
            ReaderDatabase.getInstance().release();
        }
        return courseId != 0 ? courseId : book.id;
    }

    /** A service lesson was opened from the course menu. */
    public static void recordServiceLesson(Course course, Book book, LessonItem lesson) {
        // Status 1 without force raises the count and keeps the progress. It also makes sure the
        // row exists before recordCourseTrack, which only updates.
        recordBookTrack(book, lesson, 1, false);
        recordCourseTrack(book, lesson, course);
    }

    /** An EPUB lesson was opened from the course menu. */
    public static void recordEpubLesson(PreviousMaterialRecord record, Course course, Book book, LessonItem lesson) {
        // Queues the last-position save first; the lesson_track writes that follow run at once on
        // this thread.
        recordLessonOpen(record);
        recordBookTrack(book, lesson, 1, false);
        recordCourseTrack(book, lesson, course);
    }

    /** An exam paper was opened from the course menu. */
    public static void recordExam(PreviousMaterialRecord record, Book book, LessonItem lesson) {
        // No course is recorded for an exam, so opening one never changes what getBookIndex
        // returns.
        recordLessonOpen(record);
        recordBookTrack(book, lesson, 1, false);
    }

    /** A lesson name's colour by its progress: grey once finished (100), dark before. */
    public static void setTrackStyle(android.widget.TextView textView, int progress) {
        // 100 or more counts as finished: e.g. 100 gives #999999 and 99 gives #333333.
        textView.setTextColor(android.graphics.Color.parseColor(progress >= 100 ? "#999999" : "#333333"));
    }

    /** Shows the lesson's progress as a percentage, hidden while it has none. */
    public static void setTrackProgress(android.widget.TextView textView, int progress) {
        // 0 or below hides the view, but the text is still set. Values above 100 show as 100%;
        // e.g. 130 gives "100%".
        textView.setVisibility(progress > 0 ? android.view.View.VISIBLE : android.view.View.GONE);
        textView.setText(Math.min(progress, 100) + "%");
    }

    /** The status the server gave the member's class list (its first entry's); 1 means valid. */
    public static int resolveStatus(List<app.bookmeta.CacheEntry2> entries) {
        // An empty list gives 0. Only the first entry's status is read, whatever the others hold.
        return entries.isEmpty() ? 0 : entries.get(0).status;
    }

    /** Keeps the books of the member's classes as tracked books (status 1: on the shelf's study list). */
    public static void saveTrack(List<app.bookmeta.CacheEntry2> entries) {
        ReaderSession rs = openSession();
        try {
            // All books in this call share one timestamp, so they tie with each other in
            // getCatalogEntries' ordering.
            String now = String.valueOf(System.currentTimeMillis() / 1000);
            for (app.bookmeta.CacheEntry2 entry : entries) {
                if (entry.items == null) {
                    continue;
                }
                for (app.bookmeta.CacheItem item : entry.items) {
                    // Writes the book-level row (lesson 0), so read counts and progress already
                    // stored stay; only status and update_time change.
                    String[] key = {String.valueOf(item.bookId), "0"};
                    rs.execSql("INSERT OR IGNORE INTO lesson_track (book_id, lesson_id) VALUES (?, ?)", key);
                    rs.execSql("UPDATE lesson_track SET status = 1, update_time = ? WHERE book_id = ? AND lesson_id = ?",
                            new String[]{now, key[0], key[1]});
                }
            }
        } catch (Exception e) {
            AppLogger.logException(e);
        } finally {
            ReaderDatabase.getInstance().release();
        }
    }

    /**
     * Opens the member's learning report page (appConfig.studyReportUrl) for one training: the
     * training, its finishing rule and its book.
     */
    public static void openStatistics(android.app.Activity activity, com.bravano.vvportal.training.datasource.UserGradeTrainingBean training,
                                      int finishedRule, int bookId) {
        // Reads the member without a null check, so a member must be signed in. The result has the
        // shape studyReportUrl/appId?user_id=7&training_id=3&finished_rule=1&book_id=42.
        String url = BaseApplication.instance.appConfig.studyReportUrl + "/" + BaseApplication.instance.appConfig.appId
                + "?user_id=" + BaseApplication.instance.getMember().id + "&training_id=" + training.getTrainingId()
                + "&finished_rule=" + finishedRule + "&book_id=" + bookId;
        com.bravano.vvportal.browser.PureWebActivity.startPage(activity, url, "FRAG_STUDY_REPORT");
    }
}
