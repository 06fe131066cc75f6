/*
 * A Scroller that multiplies every startScroll duration by a settable factor, stretching or
 * shortening programmatic scrolls.
 */
package com.eldero.android.platform.widget;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class ScaleScroller extends Scroller {
    /**
     * 1.0 leaves durations unchanged; 2.5 turns 250 ms into 625 ms, and the int cast drops any
     * fraction.
     */
    private double      scaleFactor = 1.0;

    public ScaleScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setScaleFactor(double scaleFactor) {
        this.scaleFactor = scaleFactor;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // 按比例缩放滚动时长
        super.startScroll(startX, startY, dx, dy, (int) (duration * scaleFactor));
    }

}
