/*
 * Caches child lookups per convertView in a SparseArray kept as its tag, so findViewById runs once
 * per id. The tag must be unset or already such an array, or the cast throws.
 */
package com.eldero.android.platform.util;

import android.util.SparseArray;
import android.view.View;

/**
 * 查找控件的工具类
 */
public class ViewFinder {


    public static <T extends View> T getView(View convertView, int resId) {
        SparseArray<View> views = (SparseArray<View>) convertView.getTag();
        if (views == null) {
            views = new SparseArray<>();
            convertView.setTag(views);
        }
        View view = views.get(resId);
        if (view == null) {
            view = convertView.findViewById(resId);
            views.put(resId, view);
        }

        return (T) view;
    }
}
