package com.jaldarel.liverpool.wallpapers;

import android.text.format.DateUtils;

import java.util.Date;

/**
 * Turns an RSS pubDate into the elapsed-time text shown under a photo.
 */
public final class DateFormatter {

    public static Date parseDate(String pubDate) {
        // Gives null when the text is not RFC 822; formatElapsed must not receive null.
        return DateParser.parse(pubDate);
    }

    public static String formatElapsed(Date date, Date now) {
        // Spans are counted in minutes at the finest, so seconds are never shown.
        return DateUtils.getRelativeTimeSpanString(date.getTime(), now.getTime(),
                DateUtils.MINUTE_IN_MILLIS).toString();
    }
}
