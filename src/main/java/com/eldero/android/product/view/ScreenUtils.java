package com.eldero.android.product.view;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕相关
 */
public final class ScreenUtils {

    // 获取屏幕宽度
    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        // Width in pixels from the resources' display metrics, so it follows the current
        // orientation.
        dm = context.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;

        return screenWidth;
    }
}
