/*
 * Zooms by scaling the whole view, by pinch or double tap, between 1x and 3x, and pans by
 * translating the view with its edges kept inside its frame. The scale detector and the panning
 * see the fingers mapped into the parent's frame. The gesture detector sees raw view coordinates
 * for taps, which onTap maps onto the drawn image.
 */
package com.eldero.android.platform.thirdgit.photoview;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image view that zooms (pinch, double tap) and pans the zoomed photo, and reports taps on the photo.
 */
public class PhotoView extends ImageView {

    private static final float MAX_SCALE = 3f;

    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private PhotoViewListeners.PhotoTapListener tapListener;
    private float lastX, lastY;

    public PhotoView(Context context) {
        super(context);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoom(getScaleX() * detector.getScaleFactor());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                onTap(e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Double tap toggles: any zoom returns to 1x, and 1x goes to 2x.
                zoom(getScaleX() > 1f ? 1f : 2f);
                return true;
            }
        });
    }

    public void setOnPhotoTapListener(PhotoViewListeners.PhotoTapListener listener) {
        tapListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // while zoomed the photo takes the drags, so a pager around it doesn't turn the page
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(getScaleX() > 1f);
        }
        // the fingers in the parent's frame, which stays still while this view zooms and moves
        MotionEvent outer = MotionEvent.obtain(event);
        outer.transform(getMatrix());
        scaleDetector.onTouchEvent(outer);
        // Only one-finger moves pan, and not during a pinch, so a pinch's focus shift does not
        // also drag the photo.
        if (outer.getActionMasked() == MotionEvent.ACTION_MOVE && outer.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
            pan(outer.getX() - lastX, outer.getY() - lastY);
        }
        // Updated on every event, down included, so the first move's step is measured from the
        // touch-down point.
        lastX = outer.getX();
        lastY = outer.getY();
        outer.recycle();
        // The unmapped event goes to the gesture detector, so tap positions stay in this view's
        // own coordinates, which is what onTap needs.
        gestureDetector.onTouchEvent(event);
        return true;
    }

    private void zoom(float scale) {
        scale = Math.max(1f, Math.min(MAX_SCALE, scale));
        setScaleX(scale);
        setScaleY(scale);
        // Re-clamps the current translation to the new scale's bounds; back at 1x the bounds are
        // zero, so the photo recentres.
        pan(0, 0);
    }

    /** Moves the zoomed photo, no further than its edges. */
    private void pan(float dx, float dy) {
        // With the default pivot at the centre, a view scaled by s reaches width*(s-1)/2 past each
        // side. For a width of 1000 at 2x, the photo can move 500 px either way.
        float maxX = getWidth() * (getScaleX() - 1f) / 2f;
        float maxY = getHeight() * (getScaleY() - 1f) / 2f;
        setTranslationX(Math.max(-maxX, Math.min(maxX, getTranslationX() + dx)));
        setTranslationY(Math.max(-maxY, Math.min(maxY, getTranslationY() + dy)));
    }

    private void onTap(float x, float y) {
        Drawable drawable = getDrawable();
        if (tapListener == null || drawable == null) {
            return;
        }
        // where the photo is drawn inside this view
        RectF shown = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        getImageMatrix().mapRect(shown);
        shown.offset(getPaddingLeft(), getPaddingTop());
        if (shown.contains(x, y)) {
            // Example: a 100x50 drawable scaled 4x fills 400x200. A tap 100 px right of and 100 px
            // below its corner reports 0.25, 0.5.
            tapListener.onPhotoTap(this, (x - shown.left) / shown.width(), (y - shown.top) / shown.height());
        } else {
            tapListener.onOutsideTap();
        }
    }
}
