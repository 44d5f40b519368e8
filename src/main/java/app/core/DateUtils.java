/*
 * Converts between epoch milliseconds, Date objects and "yyyy-MM-dd HH:mm:ss" strings in the
 * default time zone, and answers day-boundary questions such as yesterday and the end of today.
 * Most arithmetic goes through strings: getTimeAfterDays formats the time, shifts the text through
 * addDaysToDateString and parses it back. getTodayEndTime finds midnight by parsing the current
 * time string with a date-only pattern.
 */
package app.core;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    /**
     * Holds one date-only formatter per thread, created lazily by getDateFormat, because a
     * SimpleDateFormat keeps mutable parse state and must not be shared between threads.
     */
    private static ThreadLocal<SimpleDateFormat> threadLocalFormat = new ThreadLocal<>();

    public static boolean isYesterday(String dateStr) throws ParseException {
        Calendar today = Calendar.getInstance();
        Date date = new Date(System.currentTimeMillis());
        today.setTime(date);
        today.add(Calendar.DAY_OF_YEAR, -1);
        Calendar yesterday = Calendar.getInstance();
        // The pattern is date-only, so the parsed time is midnight. A string that does not match
        // throws ParseException to the caller.
        Date time = getDateFormat().parse(dateStr);
        yesterday.setTime(time);

        // The date counts when it falls on the calendar day before today, so on January 1 the
        // previous December 31 gives true.
        return yesterday.get(Calendar.YEAR) == today.get(Calendar.YEAR) &&
                yesterday.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR);
    }

    public static SimpleDateFormat getDateFormat() {
        if (null == threadLocalFormat.get()) {
            threadLocalFormat.set(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA));
        }
        return threadLocalFormat.get();
    }

    public static String formatTime(long time, String format) {
        Date currentTime = new Date(time);
        SimpleDateFormat formatData = new SimpleDateFormat(format);
        return formatData.format(currentTime);

    }

    /**
     * 取今天 23:59:59
     */
    public static long getTodayEndTime() {
        String now = getCurrentDateTime();
        DateFormat ymdFormat = new SimpleDateFormat("yyyy-MM-dd");
        long todayEnd = 0;
        try {
            // Parsing the full "yyyy-MM-dd HH:mm:ss" text with a date-only pattern stops after the
            // date and ignores the rest, which gives today's midnight; adding 86,399,999 ms then
            // gives 23:59:59.999.
            long today = ymdFormat.parse(now).getTime();
            todayEnd = today + 24 * 60 * 60 * 1000 - 1;
            DateFormat fullFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String end = fullFormat.format(new Date(todayEnd));
            // The format and parse round trip at seconds precision drops the milliseconds, so the
            // result ends at 23:59:59.000.
            todayEnd = DateUtils.parseTime(end, "yyyy-MM-dd HH:mm:ss");
            return todayEnd;
        } catch (ParseException e) {
        }
        return DateUtils.parseTime(now, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * 获取original
     * 相加天数后的毫秒数
     *
     * @param original 输入的毫秒数
     * @param days     要相加的天数
     * @return 相加后的毫秒数
     */
    public static long getTimeAfterDays(long original, String days) {
        // The milliseconds of original are lost here, since the string keeps only whole seconds.
        String dateString = formatTime(original, "yyyy-MM-dd HH:mm:ss");
        dateString = addDaysToDateString(dateString, days);
        // If the day string cannot be used, addDaysToDateString returns an empty string and
        // parseTime falls back to the current time.
        long result = parseTime(dateString, "yyyy-MM-dd HH:mm:ss");
        String string = formatTime(result, "yyyy-MM-dd HH:mm:ss");
        return result;
    }

    /**
     * 返回在指定的日期字符串加上天数计算后的结果
     *
     * @param time 指定的日期
     * @param day  要添加的天数
     * @return 增加天数后的日期字符串
     */
    public static String addDaysToDateString(String time, String day) {
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");    //首先创建一个时间或是日期对象然后转化为字符串类型即可
            // A string that does not match gives null here. The resulting NullPointerException,
            // like a NumberFormatException from day, is caught below and yields an empty string.
            Date now = parseDateTime(time);
            long longtime = now.getTime() / 1000;
            // Each day is a fixed 86,400 seconds, and negative days move backwards; for example
            // "2" adds 172,800 seconds to the parsed time.
            longtime = longtime + Integer.parseInt(day) * 24 * 60 * 60;
            Date newDate = new Date();
            newDate.setTime(longtime * 1000);
            time = formatter.format(newDate);
            return time;
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * 取现在时间的字符串
     */
    public static String getCurrentDateTime() {
        String time;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");    //首先创建一个时间或是日期对象然后转化为字符串类型即可
        Date now = new Date();
        time = formatter.format(now);
        return time;
    }

    public static long parseTime(String date, String formate) {
        DateFormat df;
        df = new SimpleDateFormat(formate);
        // Preset to the current time so that a failed parse, which only prints its stack trace,
        // still returns a value, namely now.
        Date today = new Date();
        try {
            today = df.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return today.getTime();
    }

    /**
     * 判断时间是否过了今天
     *
     * @param time 毫秒 时间
     * @return flag true过了今天 false没有过了今天
     */
    public static boolean isDayOver(long time) {
        // Takes the local date of time in the system zone, starts at that date's midnight, moves
        // one day forward and then back one nanosecond, giving the last instant of that day.
        LocalDateTime endTime = LocalDateTime
                .of(LocalDateTime.ofInstant(Instant.ofEpochMilli(time), ZoneId.systemDefault()).toLocalDate(), LocalTime.MIDNIGHT)
                .plus(1, ChronoUnit.DAYS)
                .minus(1, ChronoUnit.NANOS);
        // True once now reaches that last instant. A time on an earlier day gives true, and a time
        // today or later gives false until its day's final nanosecond.
        return !LocalDateTime.now().isBefore(endTime);
    }

    /**
     * 把字符串转换成时间对象
     *
     * @param time 带去转换的时间
     * @return 时间对象
     */

    public static Date parseDateTime(String time) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // With a ParsePosition the parse returns null instead of throwing when the text does not
        // match, and any text after the seconds is ignored.
        return formatter.parse(time, new ParsePosition(0));
    }
}
