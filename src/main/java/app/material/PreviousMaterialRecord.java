/*
 * Holds a user's last position in a course book as plain public fields, all set by one constructor
 * in field order. isEffective looks only at the timestamp, so the -1 positions of a first visit
 * never affect it. toString lists the position, section and sync fields, but leaves out the
 * company, book type and lesson count.
 */
package app.material;

/**
 * Where a user last was in a course book (unit, page and lesson of its menu), as the server keeps
 * it in "previousMaterialList" (keys in brackets) and the record database stores it, one row per
 * user and book. A first visit stores -1 for the positions.
 */
public class PreviousMaterialRecord {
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
    /** [cui] */
    public int unitIndex;
    /** [cpi] */
    public int pageIndex;
    /** [mid] the lesson last opened, -1 for none. */
    public int lessonId;
    /** [mi] */
    public int sectionId;
    /** [tm] how many lessons the course had. */
    public int lessonCount;
    /** 1 when the row matches the server's copy. */
    public int syncStatus;
    /** [st] seconds; -1 until the record is first stamped. */
    public long timestamp;

    /**
     * There are twelve positional values, nearly all ints, so arguments given out of order still
     * compile. Unit, page, lesson and section are easy to mix up.
     */
    public PreviousMaterialRecord(int userId, int bookId, int bookCompanyId, int bookType, int courseId, int unitIndex,
                                  int pageIndex, int lessonId, int sectionId, int lessonCount, int syncStatus, long timestamp) {
        this.userId = userId;
        this.bookId = bookId;
        this.bookCompanyId = bookCompanyId;
        this.bookType = bookType;
        this.courseId = courseId;
        this.unitIndex = unitIndex;
        this.pageIndex = pageIndex;
        this.lessonId = lessonId;
        this.sectionId = sectionId;
        this.lessonCount = lessonCount;
        this.syncStatus = syncStatus;
        this.timestamp = timestamp;
    }

    /** A record counts once it has been stamped by a visit or by the server. */
    public boolean isEffective() {
        // The test is strictly positive, so both the -1 placeholder and a timestamp of 0 count as
        // not effective.
        return timestamp > 0;
    }

    @Override
    public String toString() {
        return "PreviousMaterialRecord{userId=" + userId + ", bookId=" + bookId + ", courseId=" + courseId + ", unitIndex="
                + unitIndex + ", pageIndex=" + pageIndex + ", lessonId=" + lessonId + ", sectionId=" + sectionId
                + ", syncStatus=" + syncStatus + ", timestamp=" + timestamp + '}';
    }
}
