/*
 * Stand-in for the utils library com.fenghj.android.utilslibrary, which no registry serves:
 * a picture file decoded within a bounded size.
 */
package com.fenghj.android.utilslibrary;

import android.graphics.Bitmap;

public final class ImageUtils {

    private ImageUtils() {
    }

    public static Bitmap getBitmap(String path, int maxWidth, int maxHeight) {
        return BitmapUtils.loadScaled(path, maxWidth, maxHeight);
    }
}
