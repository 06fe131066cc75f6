/*
 * Stand-in for the utils library com.fenghj.android.utilslibrary, which no registry serves:
 * the MD5 hash of a request's sign text.
 */
package com.fenghj.android.utilslibrary;

import org.xutils.common.util.MD5;

public final class HashUtils {

    private HashUtils() {
    }

    public static String hash(String text) {
        return MD5.md5(text);
    }
}
