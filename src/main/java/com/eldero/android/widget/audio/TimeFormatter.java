/*
 * Text forms of a duration and of the current time.
 */
package com.eldero.android.widget.audio;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时长与时间戳的文字形式
 */
public class TimeFormatter {

    /** 毫秒时长，形如"01:05" */
    public static String formatDuration(int millis) {
        // Fractions of a second are dropped: 65999 ms gives 65 s, so 1 minute and 5 seconds;
        // minutes above 99 print with more digits.
        int seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** 当前时间，形如"20240131235959"，用于文件名 */
    public static String getTimeStamp() {
        // Locale.US keeps the digits ASCII whatever the device locale.
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
    }
}
