/*
 * Static date helpers: the current time as a Timestamp, minute and calendar-day differences, and
 * formatting and parsing with a pattern. Each call builds its own Calendar or SimpleDateFormat, so
 * no formatter is shared between calls or threads.
 */
package cn.branotia.core.util;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

    public static Timestamp getCurrentTime() {
        return new Timestamp(System.currentTimeMillis());
    }

    /**
     * end - start, in whole minutes.
     */
    public static long getDiffMinutes(Date start, Date end) {
        // Integer division truncates toward zero: 119 seconds give 1, and an end before the start
        // gives a negative count.
        return (end.getTime() - start.getTime()) / (60 * 1000);
    }

    /**
     * Calendar days from date to today: 0 = today, 1 = yesterday.
     */
    public static int getDays(Date date) {
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        Calendar today = Calendar.getInstance();
        int days = 0;
        // For each earlier year, adds the days from the date to that year's last day, inclusive,
        // then jumps to day 1 of the next year. The return line then adds the day-of-year gap
        // within this year. From the last day of last year this gives 1, then 1 − 1, so 1 in
        // total. Time of day never matters.
        while (day.get(Calendar.YEAR) < today.get(Calendar.YEAR)) {
            days += day.getActualMaximum(Calendar.DAY_OF_YEAR) - day.get(Calendar.DAY_OF_YEAR) + 1;
            day.set(Calendar.DAY_OF_YEAR, 1);
            day.add(Calendar.YEAR, 1);
        }
        return days + today.get(Calendar.DAY_OF_YEAR) - day.get(Calendar.DAY_OF_YEAR);
    }

    public static String format(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(pattern).format(date);
    }

    /**
     * null when the text does not match the pattern.
     */
    public static Timestamp formatToTimestamp(String text, String pattern) {
        try {
            return new Timestamp(new SimpleDateFormat(pattern).parse(text).getTime());
        } catch (Exception e) {
            return null;
        }
    }
}
