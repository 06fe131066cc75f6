/*
 * Draws a fixed-width ring and a progress arc in onDraw, recomputing the oval from the current
 * size on every frame.
 */
package com.eldero.android.platform.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.eldero.android.platform.R;

/**
 * 圆环进度条：a pale ring with an arc in the theme colour over it from the top, clockwise, for progress 0 to 100.
 */
public class RoundProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final int ringColor;
    private final float ringWidth;
    private int progress;

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringColor = ContextCompat.getColor(context, R.color.yxh_app_theme_color);
        // A 3 dp stroke, kept as a float for the inset in onDraw.
        ringWidth = 3 * getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ringWidth);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        // postInvalidate lets the progress be set from any thread.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = ringWidth / 2;
        // The oval is inset by half the stroke so the stroke's outer half stays inside the view.
        oval.set(half, half, getWidth() - half, getHeight() - half);
        paint.setColor(0x66CCCCCC);
        canvas.drawOval(oval, paint);
        paint.setColor(ringColor);
        // Starts at -90 degrees, the top, and sweeps clockwise 3.6 degrees per unit, so progress
        // 25 draws a quarter ring.
        canvas.drawArc(oval, -90, 360f * progress / 100, false, paint);
    }
}
