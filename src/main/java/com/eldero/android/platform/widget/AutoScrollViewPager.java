/*
 * Drives page turns from a main-thread Handler that reposts the same Runnable after every
 * interval. It slows those turns by swapping the ViewPager's private scroller for one whose
 * duration factor is raised around each automatic turn.
 */
package com.eldero.android.platform.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;

import java.lang.reflect.Field;

/**
 * 自动轮播的ViewPager：after startAutoScroll it turns to the next page every interval, slower than a swipe (its
 * ScaleScroller stretches the turn), until stopAutoScroll. A touch holds the timer until the finger lifts.
 */
public class AutoScrollViewPager extends ViewPager {
    // 自动翻页的滚动时长是手动的几倍
    private static final double AUTO_SCROLL_FACTOR = 3;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Held in a field so removeCallbacks finds the same instance that was posted.
     */
    private final Runnable turnPage = this::turnPage;
    private final ScaleScroller scroller;
    private long interval = 1500;
    private int slideBorderMode;
    private boolean autoScroll;

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new ScaleScroller(context, new DecelerateInterpolator());
        try {
            // Reflection replaces the private mScroller; if the field is missing, construction
            // fails outright.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(this, scroller);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    /**
     * 1: after the last page the pager turns back to the first; any other mode stays on the last page.
     */
    public void setSlideBorderMode(int slideBorderMode) {
        this.slideBorderMode = slideBorderMode;
    }

    public void startAutoScroll() {
        autoScroll = true;
        // Removing first keeps repeated starts from stacking timers.
        handler.removeCallbacks(turnPage);
        handler.postDelayed(turnPage, interval);
    }

    public void stopAutoScroll() {
        autoScroll = false;
        handler.removeCallbacks(turnPage);
    }

    private void turnPage() {
        int count = getAdapter() == null ? 0 : getAdapter().getCount();
        int next = getCurrentItem() + 1;
        // Example with three pages, on the last one: next is 3, so only mode 1 turns, to 3 % 3 =
        // 0.
        if (count > 1 && (next < count || slideBorderMode == 1)) {
            // The factor is raised only around this call, so manual swipes keep the normal speed.
            scroller.setScaleFactor(AUTO_SCROLL_FACTOR);
            setCurrentItem(next % count, true);
            scroller.setScaleFactor(1);
        }
        // Reposts even when no turn happened, so the timer keeps running until stopped.
        handler.postDelayed(turnPage, interval);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (autoScroll) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                // Holding a finger pauses the turns; lifting it restarts the full interval.
                handler.removeCallbacks(turnPage);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                startAutoScroll();
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
