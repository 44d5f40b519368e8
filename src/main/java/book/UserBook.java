/*
 * Keys a single int value by user id and book short id. Identity ignores the value: equals and
 * hashCode use only userId and shortId. A lookup in a list or set therefore finds the record for a
 * pair whatever value it holds.
 */
package book;

import java.util.Objects;

/**
 * One stored value per user and book (short id), kept as a list in AppPreferences; the word-book
 * trial keeps the seconds a user has tried a book here. Two records are equal when user and book
 * match, whatever the value.
 */
public class UserBook {
    private String userId;
    private String shortId;
    private int value;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getShortId() {
        return shortId;
    }

    /** The trial keeps the book's id as the short id. */
    public void setBookId(String bookId) {
        this.shortId = bookId;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    /** The trial keeps the seconds tried as the value. */
    public void setTrialTime(int trialTime) {
        setValue(trialTime);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof UserBook)) return false;
        UserBook other = (UserBook) o;
        // Objects.equals treats two nulls as equal, so records with no user still match each
        // other. Records for the same pair with values 30 and 60 are equal.
        return Objects.equals(userId, other.userId) && Objects.equals(shortId, other.shortId);
    }

    @Override
    public int hashCode() {
        // Built from the same two fields as equals, so equal records always hash alike.
        return Objects.hash(userId, shortId);
    }

    @Override
    public String toString() {
        return "UserBook{userId='" + userId + "', shortId='" + shortId + "', value=" + value + "}";
    }
}
