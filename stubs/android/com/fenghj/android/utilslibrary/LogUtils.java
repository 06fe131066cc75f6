/*
 * Stand-in for the utils library com.fenghj.android.utilslibrary, which no registry serves:
 * debug logging, handed on to xUtils' LogUtil.
 */
package com.fenghj.android.utilslibrary;

import org.xutils.common.util.LogUtil;

public final class LogUtils {

    private LogUtils() {
    }

    public static void log(String message) {
        LogUtil.d(message);
    }

    public static void log(String tag, String message) {
        LogUtil.d(tag + ": " + message);
    }

    public static void debug(String message) {
        LogUtil.d(message);
    }

    public static void d(String message) {
        LogUtil.d(message);
    }
}
