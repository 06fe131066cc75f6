/*
 * Stand-in for the utils library com.fenghj.android.utilslibrary, which no registry serves:
 * the screen's width in pixels, handed on to xUtils' DensityUtil.
 */
package com.fenghj.android.utilslibrary;

import org.xutils.common.util.DensityUtil;

public final class ScreenUtils {

    private ScreenUtils() {
    }

    public static int getScreenWidth() {
        return DensityUtil.getScreenWidth();
    }
}
