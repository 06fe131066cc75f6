/*
 * Stand-in for the utils library com.fenghj.android.utilslibrary, which no registry serves:
 * milliseconds since the epoch as a date, or as a date and time.
 */
package com.fenghj.android.utilslibrary;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateUtils {

    private DateUtils() {
    }

    public static String formatDate(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millis));
    }

    public static String formatTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
    }
}
