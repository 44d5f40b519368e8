/*
 * Factory methods that each return a new SimpleDateFormat for one fixed pattern in the default
 * locale. SimpleDateFormat holds mutable state and is not thread-safe, so handing out a fresh
 * instance per call lets callers on different threads use them without sharing one.
 */
package app.bookview;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateFormats {
    public static SimpleDateFormat dateFormat() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    }

    /**
     * The 年, 月 and 日 characters in the pattern are printed literally between the numeric fields.
     */
    public static SimpleDateFormat chineseDateTimeFormat() {
        return new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.getDefault());
    }

    public static SimpleDateFormat dateTimeFormat() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    }

    public static SimpleDateFormat chineseMonthDayTimeFormat() {
        return new SimpleDateFormat("MM月dd日 HH:mm", Locale.getDefault());
    }

    /**
     * Joins date and time with an underscore instead of a space, so the output has no spaces.
     */
    public static SimpleDateFormat underscoreDateTimeFormat() {
        return new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss", Locale.getDefault());
    }

    /**
     * Single-letter M and d print month and day without leading zeros, unlike the MM and dd
     * patterns.
     */
    public static SimpleDateFormat chineseMonthDayFormat() {
        return new SimpleDateFormat("M月d日", Locale.getDefault());
    }

    public static SimpleDateFormat dotDateFormat() {
        return new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
    }

    public static SimpleDateFormat timeFormat() {
        return new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
    }

    public static SimpleDateFormat chineseYearMonthFormat() {
        return new SimpleDateFormat("yyyy年M月", Locale.getDefault());
    }

    public static SimpleDateFormat dateMinuteFormat() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
    }

}
