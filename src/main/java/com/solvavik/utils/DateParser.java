package com.solvavik.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the server sends them ("yyyy-MM-dd HH:mm:ss", device time zone) and as the app shows them.
 */
public class DateParser {

    /**
     * Style of the calendar's day tabs, e.g. "16/12". The other styles are DateFormat's (3 = SHORT).
     */
    public static final int TAB_DATE_FORMAT = 4;

    private static final String SERVER_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static String format(long millis, int style) {
        DateFormat format = style == TAB_DATE_FORMAT ? new SimpleDateFormat("dd/MM", Locale.getDefault())
                : DateFormat.getDateInstance(style);
        return format.format(new Date(millis));
    }

    /**
     * Millis of a server date; 0 when it is missing, invalid or "0000-00-00 00:00:00".
     */
    public static long toMillis(String date) {
        if (date == null || date.startsWith("0000-00-00")) {
            return 0;
        }
        try {
            return new SimpleDateFormat(SERVER_FORMAT, Locale.US).parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * "HH:mm" of a server date, "" when it has no time.
     */
    public static String extractTime(String date) {
        return date == null || date.length() < 16 ? "" : date.substring(11, 16);
    }
}
