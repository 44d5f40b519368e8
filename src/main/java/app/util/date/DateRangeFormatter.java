/*
 * Turns two epoch-second strings into a short Chinese range label. When both fall on the same
 * date, the label is month and day plus an hour:minute range; otherwise it is both month-day-time
 * stamps joined by 至.
 */
package app.util.date;

import app.core.DateUtils;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

public class DateRangeFormatter {

    public static String formatRange(String startTimeStr, String endTimeStr) {
        // Inputs are decimal seconds since the epoch; null or non-numeric text throws
        // NumberFormatException. Each value is multiplied by 1000 before it goes to DateUtils.
        long startAt = Long.parseLong(startTimeStr);
        long endAt = Long.parseLong(endTimeStr);
        startTimeStr = DateUtils.formatTime(startAt * 1000, "yyyy-MM-dd HH:mm");
        endTimeStr = DateUtils.formatTime(endAt * 1000, "yyyy-MM-dd HH:mm");

        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

        // The formatted strings are parsed back, so the same-day test compares dates as DateUtils
        // rendered them.
        LocalDateTime startDateTime = LocalDateTime.parse(startTimeStr, formatter);
        LocalDateTime endDateTime = LocalDateTime.parse(endTimeStr, formatter);

        LocalDate startDate = startDateTime.toLocalDate();
        LocalDate endDate = endDateTime.toLocalDate();

        int startMonth = startDateTime.getMonthValue();
        int startDay = startDateTime.getDayOfMonth();
        int startHour = startDateTime.getHour();
        int startMinute = startDateTime.getMinute();

        int endMonth = endDateTime.getMonthValue();
        int endDay = endDateTime.getDayOfMonth();
        int endHour = endDateTime.getHour();
        int endMinute = endDateTime.getMinute();

        // Example: 14:00 to 15:30 on March 5 gives 3月5日 14:00-15:30, while a range crossing into
        // the next day gives 3-05 14:00 至 3-06 09:00.
        if (startDate.isEqual(endDate)) {
            startTimeStr = DateUtils.formatTime(startAt * 1000, "HH:mm");
            endTimeStr = DateUtils.formatTime(endAt * 1000, "HH:mm");
            return startMonth + "月" + startDay + "日 " + startTimeStr + "-" + endTimeStr;
        } else {
            startTimeStr = DateUtils.formatTime(startAt * 1000, "M-dd HH:mm");
            endTimeStr = DateUtils.formatTime(endAt * 1000, "M-dd HH:mm");
            return startTimeStr + " 至 " + endTimeStr;
        }
    }

}
