/*
 * A plain value of five fields, built empty or all at once; DownloadRecordDao stores exactly these
 * five as one row's key.
 */
package app.download;

/**
 * One file of a book waiting in the download queue: the book, the file name on the server, the
 * page it belongs to and its kind (type) and sub-kind.
 */
public class DownloadEntry {
    public int bookId;
    public String fileName;
    public int pageNo;
    public int type;
    public int subType;

    /**
     * Leaves fileName null and every number 0.
     */
    public DownloadEntry() {
    }

    public DownloadEntry(int bookId, String fileName, int pageNo, int type, int subType) {
        this.bookId = bookId;
        this.fileName = fileName;
        this.pageNo = pageNo;
        this.type = type;
        this.subType = subType;
    }
}
