/*
 * Stand-in for the utils library com.fenghj.android.utilslibrary, which no registry serves:
 * tells the vendor ROM from the build's manufacturer.
 */
package com.fenghj.android.utilslibrary;

import android.os.Build;

public final class RomUtils {

    private RomUtils() {
    }

    public static boolean isMiui() {
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isFlyme() {
        return "Meizu".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
