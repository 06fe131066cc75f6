/*
 * Stand-in for the utils library com.fenghj.android.utilslibrary, which no registry serves:
 * drops a click that follows the last one too closely.
 */
package com.fenghj.android.utilslibrary;

import android.os.SystemClock;

public final class ClickUtils {

    private static long lastClick;

    private ClickUtils() {
    }

    /** True when the previous call came less than the given milliseconds ago. */
    public static synchronized boolean isFastClick(long interval) {
        long now = SystemClock.elapsedRealtime();
        boolean fast = lastClick != 0 && now - lastClick < interval;
        lastClick = now;
        return fast;
    }

    public static boolean isFastClick() {
        return isFastClick(500);
    }

    public static boolean isFastDoubleClick() {
        return isFastClick();
    }
}
