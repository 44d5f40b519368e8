/*
 * Holds one lesson-progress record as plain public fields, all set by the single constructor.
 * Progress, its maximum and the duration are doubles. finishStatus and syncStatus are integer
 * flags, and isFinished treats only 1 as finished. toString prints the ids, progress and status
 * fields, but leaves out the company, book type, course, lesson index and type, maximum and
 * duration.
 */
package app.material;

/**
 * How far a user got in one lesson of a book, as the server keeps it in "materialRecordList"
 * (keys in brackets) and the record database stores it, one row per user, book and lesson.
 */
public class MaterialRecord {
    /** [ui] */
    public int userId;
    /** [bi] */
    public int bookId;
    /** [bci] */
    public int bookCompanyId;
    /** [bt] */
    public int bookType;
    /** [bst] */
    public int courseId;
    /** [lid] */
    public int lessonId;
    /** [li] */
    public int lessonIndex;
    /** [lt] */
    public int lessonType;
    /** [mp] the position reached; a page reader turns it into the page to open. */
    public double progress;
    /** [msp] */
    public double maxProgress;
    /** [md] */
    public double duration;
    /** [fs] 1 once the lesson is finished. */
    public int finishStatus;
    /** 1 when the row matches the server's copy. */
    public int syncStatus;
    /** [st] seconds. */
    public long timestamp;

    /**
     * The parameters follow the field order exactly. With fourteen positional values, most of them
     * ints, a swapped argument still compiles without any warning.
     */
    public MaterialRecord(int userId, int bookId, int bookCompanyId, int bookType, int courseId, int lessonId, int lessonIndex,
                          int lessonType, double progress, double maxProgress, double duration, int finishStatus, int syncStatus,
                          long timestamp) {
        this.userId = userId;
        this.bookId = bookId;
        this.bookCompanyId = bookCompanyId;
        this.bookType = bookType;
        this.courseId = courseId;
        this.lessonId = lessonId;
        this.lessonIndex = lessonIndex;
        this.lessonType = lessonType;
        this.progress = progress;
        this.maxProgress = maxProgress;
        this.duration = duration;
        this.finishStatus = finishStatus;
        this.syncStatus = syncStatus;
        this.timestamp = timestamp;
    }

    public boolean isFinished() {
        // Any value other than 1, including 0 or a negative number, counts as not finished.
        return finishStatus == 1;
    }

    @Override
    public String toString() {
        return "MaterialRecord{userId=" + userId + ", bookId=" + bookId + ", lessonId=" + lessonId + ", progress=" + progress
                + ", finishStatus=" + finishStatus + ", syncStatus=" + syncStatus + ", timestamp=" + timestamp + '}';
    }
}
