/*
 * Holds the callback interface PhotoView uses to report single taps, either as a position on the
 * photo or as a tap beside it.
 */
package com.eldero.android.platform.thirdgit.photoview;

import android.view.View;

/**
 * Listeners of {@link PhotoView}.
 */
public class PhotoViewListeners {

    public interface PhotoTapListener {

        /**
         * A tap on the photo; x and y are where it fell, as fractions (0 to 1) of the shown photo's width and height.
         */
        void onPhotoTap(View view, float x, float y);

        /** A tap beside the photo. */
        void onOutsideTap();
    }
}
