/*
 * Holds one history record in two forms: kind 1 carries book details, and kind 2 holds only a
 * timestamp and an amount. Entries sort newest first through compareTo. formatFields fills the
 * display strings from formatters the caller supplies, and those strings stay null until it runs.
 */
package app.data;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import app.bookview.TypeChecks;

public class HistoryEntry implements Comparable<HistoryEntry> {
    public int id, status, categoryId, flags, kind;
    public String author, cover, source, note, title;
    public long timestamp;
    public double amount;
    public String dateText, timeText, amountText;

    public HistoryEntry(int bookId, String bookName, int bookStatus, String authorName, String imageUrl, String webUrl, int categoryIndex, int permissionFlags, long timeStamp, String message, double price) {
        kind = 1;
        id = bookId;
        title = bookName;
        status = bookStatus;
        author = authorName;
        cover = imageUrl;
        source = webUrl;
        categoryId = categoryIndex;
        flags = permissionFlags;
        timestamp = timeStamp;
        note = message;
        amount = price;
    }

    public HistoryEntry(long timeStamp, double price) {
        kind = 2;
        timestamp = timeStamp;
        amount = price;
    }

    @Override
    public int compareTo(HistoryEntry other) {
        // Negating the comparison sorts in descending order: timestamps 200 and 100 put 200 first.
        return -Long.compare(timestamp, other.timestamp);
    }

    public boolean isSupported() {
        return TypeChecks.isType1(categoryId);
    }

    public boolean isKindTwo() {
        return kind == 2;
    }

    public boolean isKindOne() {
        return kind == 1;
    }

    /**
     * Requires isSupported on categoryId plus one of the two checks on flags.
     */
    public boolean isAccessible() {
        return isSupported() && (TypeChecks.isType4OrType22(flags) || TypeChecks.isType11(flags));
    }

    public void formatFields(SimpleDateFormat dateFormat, SimpleDateFormat timeFormat, DecimalFormat amountFormat) {
        // timestamp is taken as seconds: 1700 becomes 1,700,000 ms before formatting.
        Date date = new Date(timestamp * 1000);
        dateText = dateFormat.format(date);
        timeText = timeFormat.format(date);
        amountText = amountFormat.format(amount);
    }
}
