/*
 * Lays out two frames, the menu behind and the content above, and drives both from one openness
 * value. The content moves by openness times the menu width, and the menu moves by the remaining
 * distance times the scroll scale. Drags change openness directly, while toggling, releasing a
 * drag or tapping the content animates it to 0 or 1. onInterceptTouchEvent claims a gesture once a
 * drag starts, or when the menu is open and the touch lands on the content; onTouchEvent then
 * carries it.
 */
package com.eldero.android.platform.thirdgit.slidingMenu;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 侧滑菜单：a menu behind the content. Opening slides the content aside (to the right in mode 0, the menu on the left;
 * to the left in mode 1, the menu on the right) and leaves the behind offset of it in view. While sliding is enabled
 * the content can be dragged open (in touch mode 0 only from its edge, in any other from anywhere) and dragged or
 * tapped shut.
 */
public class SlidingMenu extends ViewGroup {
    private final FrameLayout behind;
    private final FrameLayout above;
    private final int touchSlop;
    private final int edgeWidth;
    private boolean slidingEnabled = true;
    /**
     * The offsets are the content width left in view with the left menu (behindOffset) or the
     * right menu (secondaryOffset) open. Mode 0 puts the menu on the left and any other value on
     * the right.
     */
    private int behindOffset, secondaryOffset, shadowWidth, touchModeAbove, mode;
    private float behindScrollScale = 1;
    private Drawable shadow;
    // 0 closed, 1 open
    private float openness;
    /**
     * menuShowing is the target state, set as soon as an animation starts. dragging marks a touch
     * sequence that has become a horizontal drag.
     */
    private boolean menuShowing, dragging;
    private float downX, downY, lastX;
    private ValueAnimator animator;

    public SlidingMenu(Context context) {
        super(context);
        behind = new FrameLayout(context);
        above = new FrameLayout(context);
        // Behind is added first so it is drawn under the content.
        addView(behind);
        addView(above);
        // Stays hidden until openness rises above 0, so a closed menu neither draws nor takes
        // touches.
        behind.setVisibility(INVISIBLE);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The 40 dp strip from which a closed menu can be dragged open in touch mode 0.
        edgeWidth = (int) (40 * getResources().getDisplayMetrics().density);
        setWillNotDraw(false);
    }

    public void setContent(View view) {
        above.removeAllViews();
        above.addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setMenu(View view) {
        behind.removeAllViews();
        behind.addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setSlidingEnabled(boolean slidingEnabled) {
        this.slidingEnabled = slidingEnabled;
    }

    /**
     * How much of the content stays in view while the left menu is open.
     */
    public void setBehindOffsetRes(int dimenRes) {
        behindOffset = getResources().getDimensionPixelSize(dimenRes);
        requestLayout();
    }

    /**
     * How much of the content stays in view while the right menu (mode 1) is open.
     */
    public void setSecondaryMenuOffsetRes(int dimenRes) {
        secondaryOffset = getResources().getDimensionPixelSize(dimenRes);
        requestLayout();
    }

    /**
     * How far the menu moves along with the content: 0 keeps it still, 1 moves it as far as the content.
     */
    public void setBehindScrollScale(float behindScrollScale) {
        this.behindScrollScale = behindScrollScale;
        applyOpenness();
    }

    public void setShadowWidthRes(int dimenRes) {
        shadowWidth = getResources().getDimensionPixelSize(dimenRes);
        invalidate();
    }

    public void setShadowDrawable(int drawableRes) {
        shadow = ContextCompat.getDrawable(getContext(), drawableRes);
        invalidate();
    }

    public void setTouchModeAbove(int touchModeAbove) {
        this.touchModeAbove = touchModeAbove;
    }

    public void setMode(int mode) {
        this.mode = mode;
        requestLayout();
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    public void toggle() {
        // Animates from the current openness, so a toggle mid-drag or mid-animation continues from
        // where the content is.
        slideTo(!menuShowing);
    }

    private void slideTo(boolean open) {
        menuShowing = open;
        if (animator != null) {
            // Cancelling the previous animator keeps two animators from writing openness at once.
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(openness, open ? 1 : 0).setDuration(250);
        animator.addUpdateListener(a -> setOpenness((Float) a.getAnimatedValue()));
        animator.start();
    }

    private void setOpenness(float openness) {
        // Clamped, so a drag past either end stops at fully open or fully closed.
        this.openness = Math.max(0, Math.min(1, openness));
        applyOpenness();
    }

    // +1 when the content slides to the right
    private int side() {
        return mode == 0 ? 1 : -1;
    }

    private int menuWidth() {
        // Example: a view 1080 px wide with behindOffset 200 gives a left menu 880 px wide.
        return getWidth() - (mode == 0 ? behindOffset : secondaryOffset);
    }

    private void applyOpenness() {
        // With that menu at openness 0.5, the content sits 440 px to the right and the menu at
        // -440 × scale, which reaches 0 when fully open.
        above.setTranslationX(side() * openness * menuWidth());
        behind.setTranslationX(-side() * (1 - openness) * menuWidth() * behindScrollScale);
        behind.setVisibility(openness > 0 ? VISIBLE : INVISIBLE);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes whatever size the parent offers. The content gets the full size, and the menu gets
        // the width minus the offset of the current mode.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int exactHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        above.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), exactHeight);
        int menuWidth = width - (mode == 0 ? behindOffset : secondaryOffset);
        behind.measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY), exactHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        above.layout(0, 0, width, b - t);
        // A right menu is aligned to the right edge, so in both modes its visible part meets the
        // content's moved edge.
        int menuLeft = mode == 0 ? 0 : width - behind.getMeasuredWidth();
        behind.layout(menuLeft, 0, menuLeft + behind.getMeasuredWidth(), b - t);
        // Re-applies the translations because they depend on the width, which may have just
        // changed.
        applyOpenness();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (shadow != null && openness > 0) {
            // Along the content's edge that faces the menu
            int edge = (int) (mode == 0 ? above.getTranslationX() : getWidth() + above.getTranslationX());
            // In mode 0 the shadow lies just left of the content's left edge. In mode 1 it lies
            // just right of the content's right edge, which is the width plus the negative
            // translation.
            int left = mode == 0 ? edge - shadowWidth : edge;
            shadow.setBounds(left, 0, left + shadowWidth, getHeight());
            shadow.draw(canvas);
        }
    }

    // The content's part in view (all of it while the menu is closed)
    private boolean onContent(float x) {
        return mode == 0 ? x >= above.getTranslationX() : x <= getWidth() + above.getTranslationX();
    }

    private boolean canStartDrag(float dx, float dy) {
        // A drag needs more than the touch slop horizontally and more horizontal than vertical
        // motion, so vertical scrolling inside the content is left alone.
        if (Math.abs(dx) <= touchSlop || Math.abs(dx) <= Math.abs(dy)) {
            return false;
        }
        if (menuShowing) {
            // An open menu can be dragged in either direction.
            return true;
        }
        boolean fromEdge = mode == 0 ? downX < edgeWidth : downX > getWidth() - edgeWidth;
        // A closed menu only starts a drag toward the opening side (rightward in mode 0), and in
        // touch mode 0 only from the edge strip.
        return dx * side() > 0 && (touchModeAbove != 0 || fromEdge);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!slidingEnabled) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = lastX = ev.getX();
            downY = ev.getY();
            dragging = false;
            // While the menu is open the content left in view takes the touch: a tap closes, a drag slides.
            return menuShowing && onContent(downX);
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !dragging
                && canStartDrag(ev.getX() - downX, ev.getY() - downY)) {
            // From here the parent keeps the gesture. lastX restarts at this point so the content
            // does not jump by the slop distance.
            dragging = true;
            lastX = ev.getX();
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!slidingEnabled) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && canStartDrag(ev.getX() - downX, ev.getY() - downY)) {
                    dragging = true;
                }
                if (dragging) {
                    if (animator != null) {
                        animator.cancel();
                    }
                    // The content follows the finger: 88 px toward the opening side on an 880 px
                    // menu adds 0.1. side() flips the sign in mode 1.
                    setOpenness(openness + side() * (ev.getX() - lastX) / menuWidth());
                }
                lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    // A release past halfway opens the menu; anything else closes it.
                    slideTo(openness > 0.5f);
                } else if (menuShowing && onContent(ev.getX())) {
                    // A tap without a drag on the visible content of an open menu closes it.
                    slideTo(false);
                }
                dragging = false;
                return true;
            default:
                return true;
        }
    }
}
