/*
 * Turns date and date-time text into Date values, read as GMT. Both methods return null for empty
 * input. They also return null, after logging the failure, for text the pattern cannot parse.
 */
package com.dalraren.euro.util;

import android.text.TextUtils;
import android.util.Log;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class ParserUtils {
    private static String TAG = "com.dalraren.euro.api.ParserUtils";
    /**
     * Both formats are static and shared by every caller, and use the US locale so digits parse
     * the same on every device.
     */
    private static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    private static DateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    static {
        // Without this, parsing would use the device's time zone and the same text would map to
        // different instants.
        dateTimeFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    public static Date parseDateTime(String value) {
        Date date;
        try {
            // The all-zero date-time is treated as no value instead of being passed to the parser.
            if (TextUtils.isEmpty(value) || "0000-00-00 00:00:00".equals(value)) {
                date = null;
            } else {
                date = dateTimeFormat.parse(value);
            }
            return date;
        } catch (ParseException e) {
            StringBuilder sb = new StringBuilder();
            sb.append("failed to parse ");
            sb.append(value);
            sb.append(" datetime: ");
            sb.append(e);
            Log.d(TAG, sb.toString());
            return null;
        }
    }

    /**
     * Parses with the yyyy-MM-dd pattern. DateFormat.parse(String) does not need to consume the
     * whole text, so any text after the date part is ignored.
     */
    public static Date parseDate(String value) {
        Date date;
        try {
            if (TextUtils.isEmpty(value)) {
                date = null;
            } else {
                date = dateFormat.parse(value);
            }
            return date;
        } catch (ParseException e) {
            StringBuilder sb = new StringBuilder();
            sb.append("failed to parse ");
            sb.append(value);
            sb.append(" date: ");
            sb.append(e);
            Log.d(TAG, sb.toString());
            return null;
        }
    }
}
