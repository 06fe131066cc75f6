/*
 * Stand-in for the utils library com.fenghj.android.utilslibrary, which no registry serves:
 * the MD5 sign of a request.
 */
package com.fenghj.android.utilslibrary;

import org.xutils.common.util.MD5;

public final class EncryptUtils {

    private EncryptUtils() {
    }

    public static String encrypt(String text) {
        return MD5.md5(text);
    }
}
