/*
 * Stand-in for the utils library com.fenghj.android.utilslibrary, which no registry serves: the
 * status-bar helpers under their other names, handed on to StatusBarUtils.
 */
package com.fenghj.android.utilslibrary;

import android.app.Activity;

public final class BarUtils {

    private BarUtils() {
    }

    public static int getStatusBarHeight() {
        return StatusBarUtils.getStatusBarHeight();
    }

    public static void setTranslucentStatus(Activity activity) {
        StatusBarUtils.setTransparent(activity);
    }

    public static void setTransparentStatusBar(Activity activity) {
        StatusBarUtils.setTransparent(activity);
    }

    public static void setMiuiStatusBarDarkText(Activity activity, boolean dark) {
        StatusBarUtils.setMiuiDarkMode(activity, dark);
    }

    public static void setFlymeStatusBarDarkText(Activity activity, boolean dark) {
        StatusBarUtils.setFlymeDarkMode(activity, dark);
    }

    public static void setStatusBarDarkText(Activity activity, boolean dark) {
        StatusBarUtils.setDarkMode(activity, dark);
    }
}
