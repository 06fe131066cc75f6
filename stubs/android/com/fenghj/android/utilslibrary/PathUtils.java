/*
 * Stand-in for the utils library com.fenghj.android.utilslibrary, which no registry serves:
 * the app's cache folder, as a path ending in a separator followed by the given sub-path.
 */
package com.fenghj.android.utilslibrary;

public final class PathUtils {

    private PathUtils() {
    }

    public static String getCachePath(String subPath) {
        return AppUtils.getContext().getCacheDir().getAbsolutePath() + "/" + subPath;
    }

    /** The part of the cache that may be cleared: the whole cache folder. */
    public static String getClearablePath(String subPath) {
        return getCachePath(subPath);
    }
}
