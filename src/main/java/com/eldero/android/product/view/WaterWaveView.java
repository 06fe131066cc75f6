/*
 * Animates two overlapping, translucent white sine waves that fill the bottom of the view.
 * onSizeChanged builds one sine period across the width. Each onDraw copies it into two arrays
 * rotated by separate offsets, draws one vertical line per column for each, advances the offsets
 * by different steps and asks for another frame. The animation therefore never stops while the
 * view is drawn.
 */
package com.eldero.android.product.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.view.View;

public class WaterWaveView extends View {
    /**
     * How many pixels each wave shifts per frame; the different steps make the two waves drift
     * against each other.
     */
    private int stepA = 14;
    private int stepB = 9;
    private int width;
    private int height;
    private float[] baseWave;
    private float[] waveA;
    private float[] waveB;
    private float angularStep;
    private int offsetA;
    private int offsetB;
    private Paint paint = new Paint();
    private DrawFilter drawFilter;

    public WaterWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x88FFFFFF);
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }

    private void shiftWaves() {
        // Rotates baseWave left by offsetA. For example, with width 100 and offsetA 14,
        // baseWave[14..99] becomes waveA[0..85] and baseWave[0..13] follows. The resets in onDraw
        // keep each offset within 0..width.
        int baseWaveOffsetA = baseWave.length - offsetA;
        System.arraycopy(baseWave, offsetA, waveA, 0, baseWaveOffsetA);
        System.arraycopy(baseWave, 0, waveA, baseWaveOffsetA, offsetA);
        int baseWaveOffsetB = baseWave.length - offsetB;    // 数组的偏移量
        System.arraycopy(baseWave, offsetB, waveB, 0, baseWaveOffsetB);
        System.arraycopy(baseWave, 0, waveB, baseWaveOffsetB, offsetB);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.setDrawFilter(drawFilter);
        shiftWaves();
        for (int i = 0; i < width; i++) {
            // Each line runs from the wave value plus a 30-pixel base down to the bottom. With
            // amplitude 20, the top varies between 10 and 50 pixels above the bottom.
            canvas.drawLine(i, height - waveA[i] - 30, i, height, paint);
            canvas.drawLine(i, height - waveB[i] - 30, i, height, paint);
        }
        offsetA += stepA;
        offsetB += stepB;
        if (offsetA >= width) {
            offsetA = 0;
        }
        if (offsetB > width) {
            offsetB = 0;
        }
        // Asking for a redraw from inside onDraw schedules the next frame at once.
        postInvalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.width = w;
        this.height = h;
        baseWave = new float[width];
        waveA = new float[width];
        waveB = new float[width];
        offsetA = 0;
        offsetB = 0;

        // One full 2π period spans the width, so the rotated copy joins without a seam where it
        // wraps.
        angularStep = (float) (Math.PI * 2 / width);           // 每个像素对应的角度

        for (int i = 0; i < width; i++) {
            baseWave[i] = (float) (Math.sin(angularStep * i) * 20 + 0);
        }
    }
}
