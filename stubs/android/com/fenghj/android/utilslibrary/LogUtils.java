/*
 * Stand-in for the utils library com.fenghj.android.utilslibrary, which no registry serves:
 * debug logging, handed on to xUtils' LogUtil; Builder sets the log switch and tag.
 */
package com.fenghj.android.utilslibrary;

import org.xutils.common.util.LogUtil;
import org.xutils.x;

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

    public static final class Builder {

        public Builder setLogSwitch(boolean on) {
            x.Ext.setDebug(on);
            return this;
        }

        public Builder setGlobalTag(String tag) {
            LogUtil.customTagPrefix = tag;
            return this;
        }
    }
}
