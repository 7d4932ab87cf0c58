/*
 * Date helpers for tasks: formatting with a pattern, parsing the stored due_date text, stepping a
 * due date by its recurrence, and telling weekdays from weekends. Each call builds its own
 * SimpleDateFormat or Calendar, so no formatter is shared between calls or threads.
 */
package com.privavio.list.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class DateFormatter {

    // Values of tasks.recurring_frequency.
    public static final int DAILY = 1;
    // Moves a day at a time; AlarmReceiver posts the reminder only on Saturday and Sunday.
    public static final int WEEKEND = 2;
    public static final int WEEKLY = 3;
    public static final int MONTHLY = 4;
    public static final int YEARLY = 5;

    private DateFormatter() {
    }

    public static String format(Date date, String pattern) {
        // Uses the default locale, so month and day names follow the device.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * Reads a stored due_date ("yyyy-MM-dd HH:mm:ss").
     */
    public static Date parse(String text) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(text);
        } catch (ParseException e) {
            // A malformed string surfaces as an unchecked exception.
            throw new IllegalArgumentException(e);
        }
    }

    public static Date addRecurrence(Date date, int frequency) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        switch (frequency) {
            case DAILY:
            case WEEKEND:
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                break;
            case WEEKLY:
                calendar.add(Calendar.WEEK_OF_YEAR, 1);
                break;
            case MONTHLY:
                // Calendar clamps the day, e.g. 31 January plus a month gives the last day of
                // February.
                calendar.add(Calendar.MONTH, 1);
                break;
            case YEARLY:
                calendar.add(Calendar.YEAR, 1);
                break;
            default:
                // Unknown frequencies, 0 included, return the same date object unchanged.
                return date;
        }
        return calendar.getTime();
    }

    public static boolean isWeekday(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // The day is taken in the device's default time zone.
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        return day != Calendar.SATURDAY && day != Calendar.SUNDAY;
    }
}
