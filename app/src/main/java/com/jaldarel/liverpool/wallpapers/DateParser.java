package com.jaldarel.liverpool.wallpapers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes and reads the channel's last-update stamp, and reads RSS pubDate values (RFC 822).
 */
public final class DateParser {
    private static final String STAMP_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final String RFC_822_FORMAT = "EEE, dd MMM yyyy HH:mm:ss Z";

    public static String getCurrentDateString() {
        // Locale.US keeps digits and month and day names fixed whatever the device locale.
        return new SimpleDateFormat(STAMP_FORMAT, Locale.US).format(new Date());
    }

    /** Reads what getCurrentDateString writes; null when it can't. */
    public static Date parseDate(String dateString) {
        return parse(dateString, STAMP_FORMAT);
    }

    /** Reads an RSS pubDate such as "Mon, 01 Jun 2026 10:00:00 -0000"; null when it can't. */
    public static Date parse(String pubDate) {
        return parse(pubDate, RFC_822_FORMAT);
    }

    private static Date parse(String text, String pattern) {
        try {
            // A new formatter is made per call because SimpleDateFormat is not thread-safe. Null
            // text throws, and text after a matching start is ignored.
            return new SimpleDateFormat(pattern, Locale.US).parse(text.trim());
        } catch (ParseException e) {
            return null;
        }
    }
}
