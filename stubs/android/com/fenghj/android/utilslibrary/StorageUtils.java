/*
 * Stand-in for the utils library com.fenghj.android.utilslibrary, which no registry serves:
 * the app's own external folders and the public storage folders.
 */
package com.fenghj.android.utilslibrary;

import android.os.Environment;

import java.io.File;

public final class StorageUtils {

    private StorageUtils() {
    }

    public static File getExternalDir(String type) {
        return AppUtils.getContext().getExternalFilesDir(type);
    }

    public static File getPublicDirectory(String type) {
        return Environment.getExternalStoragePublicDirectory(type);
    }

    public static String getPublicDirectoryPath(String type) {
        return getPublicDirectory(type).getAbsolutePath();
    }
}
