/*
 * Stand-in for the utils library com.fenghj.android.utilslibrary, which no registry serves:
 * dp to pixels, handed on to xUtils' DensityUtil.
 */
package com.fenghj.android.utilslibrary;

import org.xutils.common.util.DensityUtil;

public final class DensityUtils {

    private DensityUtils() {
    }

    public static int dp2px(float dp) {
        return DensityUtil.dip2px(dp);
    }
}
