/*
 * Stand-in for the utils library com.fenghj.android.utilslibrary, which no registry serves:
 * one toast at a time, replaced by the next and cancelled on demand.
 */
package com.fenghj.android.utilslibrary;

import android.widget.Toast;

public final class ToastUtils {

    private static Toast toast;

    private ToastUtils() {
    }

    private static void show(CharSequence text, int duration) {
        cancel();
        toast = Toast.makeText(AppUtils.getContext(), text, duration);
        toast.show();
    }

    public static void show(CharSequence text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void show(int resId) {
        show(AppUtils.getContext().getText(resId));
    }

    public static void showShort(CharSequence text) {
        show(text);
    }

    public static void showShort(int resId) {
        show(resId);
    }

    public static void showLong(CharSequence text) {
        show(text, Toast.LENGTH_LONG);
    }

    public static void showText(CharSequence text) {
        show(text);
    }

    public static void showShortText(CharSequence text) {
        show(text);
    }

    public static void showMessage(CharSequence text) {
        show(text);
    }

    public static void showRes(int resId) {
        show(resId);
    }

    public static void showShortRes(int resId) {
        show(resId);
    }

    public static void showMessageRes(int resId) {
        show(resId);
    }

    public static void showResource(int resId) {
        show(resId);
    }

    public static void cancel() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }
}
