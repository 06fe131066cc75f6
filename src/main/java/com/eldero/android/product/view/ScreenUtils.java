/*
 * Returns the display width in pixels from the context's resources.
 */
package com.eldero.android.product.view;

import android.content.Context;

/**
 * 屏幕相关
 */
public final class ScreenUtils {

    // 获取屏幕宽度
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
