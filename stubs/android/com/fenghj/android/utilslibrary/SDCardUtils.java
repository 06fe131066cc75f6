/*
 * Stand-in for the utils library com.fenghj.android.utilslibrary, which no registry serves:
 * public storage folders.
 */
package com.fenghj.android.utilslibrary;

import android.os.Environment;

import java.io.File;

public final class SDCardUtils {

    private SDCardUtils() {
    }

    public static File getPublicDirectory(String type) {
        return Environment.getExternalStoragePublicDirectory(type);
    }
}
