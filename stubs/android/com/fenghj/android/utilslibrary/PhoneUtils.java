/*
 * Stand-in for the utils library com.fenghj.android.utilslibrary, which no registry serves:
 * the device's id (Settings.Secure.ANDROID_ID).
 */
package com.fenghj.android.utilslibrary;

import android.provider.Settings;

public final class PhoneUtils {

    private PhoneUtils() {
    }

    public static String getDeviceId() {
        String id = Settings.Secure.getString(AppUtils.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
