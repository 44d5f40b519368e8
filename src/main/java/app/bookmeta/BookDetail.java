/*
 * Book detail model built from a server reply. The long constructor stores every value it is
 * given, then turns four of the raw introduction strings into two-element arrays through
 * parseNameValue; each string is a JSON object with "name" and "value" keys. Small predicates read
 * integer status codes. equals and hashCode cover only the core book, catalogue and counter
 * fields. Custom Java serialization carries the lesson JSONArray as its JSON text, so writeObject
 * and readObject must keep the same order of data.
 */
package app.bookmeta;

import android.text.TextUtils;

import com.bravano.vvportal.datasource.bean.BookBuySetting;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import menu.Course;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookDetail implements Serializable {
    public String discussUrl;
    public String[] intr2Array, intr3Array, intr5Array, intr6Array;
    public List<CustomField> bookCustomFieldList;
    public int showAD;
    public String coverAD, bookIntr2, bookIntr3, bookIntr4, bookIntr5, bookIntr6;
    public Course course;
    public Book book;
    public ArrayList<Book> relativeBooks;
    public int wordCount;
    /** Play time in ms of a media book (shown in whole seconds); the detail reply does not carry it yet. */
    public int duration;
    public String isbn, bookMark, size, categoryName;
    public long openTime;
    public int categoryId, buyCount, readCount, coll;

    public int serverStatus;
    public int discussStatus, discussApproveStatus;

    /**
     * Neither constructor sets this field, teacherQrStatus or teacherQrUrl, so they keep their
     * Java defaults until assigned directly.
     */
    public boolean aroTrial;

    public int teacherQrStatus;
    public String teacherQrUrl;

    public BookDetail() {
    }

    /**
     * The four parsed arrays are derived after the plain assignments: intr2Array, intr3Array,
     * intr5Array and intr6Array. bookIntr4 is kept only as text.
     */
    public BookDetail(
            Book book, String isbn, String bookMark, long openTime,
            String size, int categoryId, String categoryName, int buyCount, int readCount, ArrayList<Book> relativeBooks,
            int coll, int serverStatus, int wordCount, Course course
            , int showAD, String coverAD, String bookIntr2, List<CustomField> bookCustomFieldList
            , String bookIntur3, String bookIntur4, String intr5, String intr6
            , int discussStatus, int discussApproveStatus, String discussUrl
            , List<BookBuySetting> buySettingList
            , int appwebstatue, String appweburl, int isprint
            , JSONArray lessonObject, String saleTel, String publishTime) {

        this.buySettingList = buySettingList;
        this.discussUrl = discussUrl;
        this.discussStatus = discussStatus;
        this.discussApproveStatus = discussApproveStatus;

        this.bookIntr3 = bookIntur3;
        this.bookIntr4 = bookIntur4;
        this.bookIntr5 = intr5;
        this.bookIntr6 = intr6;

        this.bookCustomFieldList = bookCustomFieldList;
        this.showAD = showAD;
        this.coverAD = coverAD;
        this.bookIntr2 = bookIntr2;
        this.course = course;
        this.serverStatus = serverStatus;
        this.coll = coll;
        this.book = book;
        this.isbn = isbn;
        this.bookMark = bookMark;
        this.openTime = openTime;
        this.size = size;
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.buyCount = buyCount;
        this.readCount = readCount;
        this.relativeBooks = relativeBooks;
        this.wordCount = wordCount;

        this.appwebstatue = appwebstatue;
        this.appweburl = appweburl;
        this.isprint = isprint;
        this.lessonObject = lessonObject;

        this.saleTel = saleTel;
        this.publishTime = publishTime;

        // Each call returns a fresh array, so a null, empty or malformed string leaves that array
        // as {null, null} rather than null. For example, the text {"name":"Pages","value":"320"}
        // yields {"Pages", "320"}.
        this.intr2Array = parseNameValue(bookIntr2);
        this.intr3Array = parseNameValue(bookIntur3);

        this.intr5Array = parseNameValue(intr5);
        this.intr6Array = parseNameValue(intr6);
    }

    public static boolean isStatusTwo(int status) {
        return status == 2;
    }

    /**
     * Accepts an array only when it has exactly two entries and both are non-empty; {"Pages", ""}
     * fails.
     */
    public boolean isValidPair(String[] pair) {
        return pair != null && pair.length == 2 && !TextUtils.isEmpty(pair[0]) && !TextUtils.isEmpty(pair[1]);
    }

    /**
     * Applies the same test as isValidPair to the parsed text. parseNameValue never returns null
     * and always returns two entries, so the result depends only on both parsed strings being
     * non-empty. Malformed JSON, or a missing key, therefore gives false.
     */
    public boolean isValidJson(String json) {
        String[] pair = parseNameValue(json);
        return pair != null && pair.length == 2 && !TextUtils.isEmpty(pair[0]) && !TextUtils.isEmpty(pair[1]);
    }

    /**
     * Only coll equal to 1 counts as collected; 0 or any other value does not.
     */
    public boolean isCollected() {
        return coll == 1;
    }

    public List<BookBuySetting> buySettingList;


    /**
     * Compares only the book, catalogue and counter fields listed here. Discussion, advertising,
     * introduction, course and lesson fields play no part, so two details that differ only there
     * are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        BookDetail that = (BookDetail) o;
        if (openTime != that.openTime) return false;
        if (categoryId != that.categoryId) return false;
        if (buyCount != that.buyCount) return false;
        if (readCount != that.readCount) return false;
        if (coll != that.coll) return false;
        if (!Objects.equals(book, that.book)) return false;
        if (!Objects.equals(isbn, that.isbn)) return false;
        if (!Objects.equals(bookMark, that.bookMark)) return false;
        if (!Objects.equals(size, that.size)) return false;
        if (!Objects.equals(categoryName, that.categoryName)) return false;
        return Objects.equals(relativeBooks, that.relativeBooks);
    }

    /**
     * Mixes the same eleven fields as equals with the usual 31 multiplier, so equal objects have
     * equal hashes. The long openTime is folded by XOR of its two halves: 4294967301 (high half 1,
     * low half 5) contributes 4.
     */
    @Override
    public int hashCode() {
        int result = book != null ? book.hashCode() : 0;
        result = 31 * result + (isbn != null ? isbn.hashCode() : 0);
        result = 31 * result + (bookMark != null ? bookMark.hashCode() : 0);
        result = 31 * result + (int) (openTime ^ (openTime >>> 32));
        result = 31 * result + (size != null ? size.hashCode() : 0);
        result = 31 * result + categoryId;
        result = 31 * result + (categoryName != null ? categoryName.hashCode() : 0);
        result = 31 * result + buyCount;
        result = 31 * result + readCount;
        result = 31 * result + (relativeBooks != null ? relativeBooks.hashCode() : 0);
        result = 31 * result + coll;
        return result;
    }


    /**
     * Reads the object's "name" and "value" into slots 0 and 1. optString turns a missing key into
     * an empty string, while null or empty input skips parsing and leaves both slots null.
     */
    public String[] parseNameValue(String str) {

        String[] result = {null, null};

        try {
            if (!TextUtils.isEmpty(str)) {
                JSONObject jsonObject = new JSONObject(str);
                result[0] = jsonObject.optString("name");
                result[1] = jsonObject.optString("value");
            }
        } catch (Exception e) {
            // malformed JSON leaves both entries null
        }

        return result;
    }



    /**
     * These six fields are set only by the long constructor. lessonObject is not written by
     * default serialization but through writeObject and readObject below.
     */
    public int isprint;
    public String appweburl;
    public int appwebstatue;
    public JSONArray lessonObject;
    public String saleTel;
    public String publishTime;

    /** The lesson array is written as its JSON text after the default fields. */
    private void writeObject(ObjectOutputStream out) throws IOException {
        // The field is cleared for the default write, so the JSONArray itself never enters the
        // stream. The finally block restores it even if writing throws, leaving the live object
        // unchanged.
        JSONArray lessons = lessonObject;
        lessonObject = null;
        try {
            out.defaultWriteObject();
        } finally {
            lessonObject = lessons;
        }
        // Written after the default fields, as a String or null; readObject reads it in this same
        // position.
        out.writeObject(lessons != null ? lessons.toString() : null);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // Must come first to mirror writeObject, and it leaves lessonObject null because the
        // default write stored it as null.
        in.defaultReadObject();
        try {
            // A stream whose custom data ends here throws OptionalDataException, which is caught
            // below. Text that is not a JSON array is rethrown as InvalidObjectException.
            String lessons = (String) in.readObject();
            lessonObject = lessons != null ? new JSONArray(lessons) : null;
        } catch (OptionalDataException e) {
            // data written without the trailing lesson text keeps the default value
        } catch (JSONException e) {
            throw new InvalidObjectException(e.getMessage());
        }
    }

    /**
     * Only status 1 means open, while hasDiscuss accepts any non-zero value, so status 2 has a
     * discussion that is not open.
     */
    public boolean isDiscussOpen() {
        return discussStatus == 1;
    }

    public boolean hasDiscuss() {
        return discussStatus != 0;
    }

    /**
     * Prints every field except duration, saleTel and publishTime, and prints the arrays element
     * by element through Arrays.toString.
     */
    @Override
    public String toString() {
        return "BookDetail{" +
                "buySettingList=" + buySettingList +
                ", discussUrl='" + discussUrl + '\'' +
                ", intr2Array=" + Arrays.toString(intr2Array) +
                ", intr3Array=" + Arrays.toString(intr3Array) +
                ", intr5Array=" + Arrays.toString(intr5Array) +
                ", intr6Array=" + Arrays.toString(intr6Array) +
                ", bookCustomFieldList=" + bookCustomFieldList +
                ", showAD=" + showAD +
                ", coverAD='" + coverAD + '\'' +
                ", bookIntr2='" + bookIntr2 + '\'' +
                ", bookIntr3='" + bookIntr3 + '\'' +
                ", bookIntr4='" + bookIntr4 + '\'' +
                ", bookIntr5='" + bookIntr5 + '\'' +
                ", bookIntr6='" + bookIntr6 + '\'' +
                ", course=" + course +
                ", book=" + book +
                ", relativeBooks=" + relativeBooks +
                ", wordCount=" + wordCount +
                ", isbn='" + isbn + '\'' +
                ", bookMark='" + bookMark + '\'' +
                ", openTime=" + openTime +
                ", size='" + size + '\'' +
                ", categoryId=" + categoryId +
                ", categoryName='" + categoryName + '\'' +
                ", buyCount=" + buyCount +
                ", readCount=" + readCount +
                ", coll=" + coll +
                ", serverStatus=" + serverStatus +
                ", discussStatus=" + discussStatus +
                ", discussApproveStatus=" + discussApproveStatus +
                ", aroTrial=" + aroTrial +
                ", teacherQrStatus=" + teacherQrStatus +
                ", teacherQrUrl='" + teacherQrUrl + '\'' +
                ", appwebstatue=" + appwebstatue +
                ", appweburl='" + appweburl + '\'' +
                ", isprint=" + isprint +
                ", lessonObject=" + lessonObject +
                '}';
    }
}
