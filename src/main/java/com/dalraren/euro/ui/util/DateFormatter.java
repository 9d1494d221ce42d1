package com.dalraren.euro.ui.util;

import android.content.Context;
import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Formats match and birth dates for display. The forms without a Context use the locale the
 * application set (setLocale); the forms with one use the platform's DateUtils. A null date
 * gives "".
 */
public final class DateFormatter {

    /** A match lasts two halves of 45 minutes and a 15-minute break. */
    private static final long MATCH_LENGTH = 105 * DateUtils.MINUTE_IN_MILLIS;

    /**
     * Starts as the device locale at class load; setLocale replaces it for later calls of the
     * Context-less forms only.
     */
    private static Locale locale = Locale.getDefault();

    private DateFormatter() {
    }

    public static void setLocale(Locale newLocale) {
        locale = newLocale;
    }

    /**
     * A new SimpleDateFormat per call, so no instance is shared between threads; it formats in the
     * device's time zone.
     */
    private static String format(String pattern, Date date) {
        return date == null ? "" : new SimpleDateFormat(pattern, locale).format(date);
    }

    /** Weekday, date and time, e.g. "Saturday 12 June 2021 20:00". */
    public static String format(Date date) {
        return format("EEEE d MMMM yyyy HH:mm", date);
    }

    /** Weekday and date, e.g. "Saturday 12 June 2021". */
    public static String formatDate(Date date) {
        return format("EEEE d MMMM yyyy", date);
    }

    /** Time of day, e.g. "20:00". */
    public static String formatTime(Date date) {
        return format("HH:mm", date);
    }

    /** Date without weekday, e.g. "3 March 1990"; a birth date is a day in GMT, as the API gives it. */
    public static String formatBirthDate(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("d MMMM yyyy", locale);
        // A birth date at 00:00 GMT would otherwise show as the previous day west of GMT, e.g.
        // 19:00 the day before at GMT-5.
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return date == null ? "" : format.format(date);
    }

    /** Weekday and date of a match row, e.g. "Sat, Jun 12, 2021". */
    public static String formatDate(Context context, Date date) {
        // Follows the device's locale and date settings, not the locale given to setLocale.
        return date == null ? "" : DateUtils.formatDateTime(context, date.getTime(),
                DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR
                        | DateUtils.FORMAT_ABBREV_ALL);
    }

    public static String formatMatchDate(Context context, Date date) {
        return formatDate(context, date);
    }

    /** Day and the time from kick-off to the end of the match, e.g. "Sat, Jun 12, 20:00 – 21:45". */
    public static String formatTimeRange(Context context, Date date) {
        // The end is kick-off plus MATCH_LENGTH, 105 min or 6,300,000 ms: 20:00 gives 21:45.
        return date == null ? "" : DateUtils.formatDateRange(context, date.getTime(),
                date.getTime() + MATCH_LENGTH, DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_ALL);
    }
}
