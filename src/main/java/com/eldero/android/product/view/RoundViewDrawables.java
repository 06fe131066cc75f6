/*
 * Builds rounded-rectangle backgrounds from a view's JmRoundView XML attributes.
 * createRoundDrawable reads the fill color, pressed color, border and corner radii, then hands the
 * shape work to createGradientDrawable. If a pressed color other than white was given, it builds a
 * second shape with the same border and corners and wraps both in a StateListDrawable, so only the
 * fill changes while the view is pressed.
 */
package com.eldero.android.product.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;

import com.eldero.android.product.R;

public class RoundViewDrawables {
    public static Drawable createRoundDrawable(Context context, AttributeSet attrs) {
        // The TypedArray must be recycled, so every attribute is copied into a local first and the
        // array is released before any drawable is built.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.JmRoundView);
        // A default of 0 is the fully transparent color, so a view without this attribute gets no
        // visible fill.
        int backgroundColor = typedArray.getColor(R.styleable.JmRoundView_backgroundColor, 0);
        // White doubles as the "not set" marker, so an explicitly white pressed color also yields
        // the plain, non-stateful drawable.
        int pressedBackgroundColor = typedArray.getColor(R.styleable.JmRoundView_backgroundPressColor, Color.WHITE);
        int borderColor = typedArray.getColor(R.styleable.JmRoundView_borderColor, 0);
        // Dimensions are converted to whole pixels; a missing attribute gives 0, meaning no border
        // width or square corners.
        int borderStrokeWidth = typedArray.getDimensionPixelSize(R.styleable.JmRoundView_borderStrokeWidth, 0);
        int cornerRadius = typedArray.getDimensionPixelSize(R.styleable.JmRoundView_cornerRadiusAll, 0);
        int cornerTopLeftRadius = typedArray.getDimensionPixelSize(R.styleable.JmRoundView_cornerRadiusTopLeft, 0);
        int cornerTopRightRadius = typedArray.getDimensionPixelSize(R.styleable.JmRoundView_cornerRadiusTopRight, 0);
        int cornerBottomLeftRadius = typedArray.getDimensionPixelSize(R.styleable.JmRoundView_cornerRadiusBottomLeft, 0);
        int cornerBottomRightRadius = typedArray.getDimensionPixelSize(R.styleable.JmRoundView_cornerRadiusBottomRight, 0);
        typedArray.recycle();

        GradientDrawable gradientDrawableNormal = createGradientDrawable(backgroundColor, borderColor, borderStrokeWidth,
                cornerRadius, cornerTopLeftRadius, cornerTopRightRadius, cornerBottomLeftRadius, cornerBottomRightRadius);
        if (pressedBackgroundColor == Color.WHITE) {
            return gradientDrawableNormal;
        }
        // The pressed entry is added first because StateListDrawable uses the first entry that
        // matches; the negated id in states[1] matches whenever pressed is off.
        int[][] states = new int[2][];
        states[0] = new int[]{android.R.attr.state_pressed}; // pressed
        states[1] = new int[]{-android.R.attr.state_pressed}; // not pressed
        GradientDrawable gradientDrawablePressed = createGradientDrawable(pressedBackgroundColor, borderColor, borderStrokeWidth, cornerRadius,
                cornerTopLeftRadius, cornerTopRightRadius, cornerBottomLeftRadius, cornerBottomRightRadius);

        StateListDrawable stateDrawable = new StateListDrawable();
        stateDrawable.addState(states[0], gradientDrawablePressed);
        stateDrawable.addState(states[1], gradientDrawableNormal);
        return stateDrawable;
    }

    /**
     * Creates one GradientDrawable with the given fill, stroke and corners; per-corner radii take
     * priority over the single cornerRadius.
     */
    public static GradientDrawable createGradientDrawable(int backgroundColor, int borderColor, int borderStrokeWidth, int cornerRadius,
                                                          int cornerTopLeftRadius, int cornerTopRightRadius, int cornerBottomLeftRadius,
                                                          int cornerBottomRightRadius) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        // Any positive per-corner value switches to per-corner mode, where unset corners stay 0
        // and cornerRadius is ignored; for example topLeft=8, the other corners 0 and
        // cornerRadius=12 gives only a rounded top-left corner.
        if (cornerTopLeftRadius > 0 || cornerTopRightRadius > 0 || cornerBottomLeftRadius > 0 || cornerBottomRightRadius > 0) {
            // setCornerRadii expects an x and y radius per corner in the order top-left,
            // top-right, bottom-right, bottom-left, so bottom-right comes before bottom-left here.
            float[] cornerRadii = new float[]{
                    cornerTopLeftRadius, cornerTopLeftRadius,
                    cornerTopRightRadius, cornerTopRightRadius,
                    cornerBottomRightRadius, cornerBottomRightRadius,
                    cornerBottomLeftRadius, cornerBottomLeftRadius
            };
            gradientDrawable.setCornerRadii(cornerRadii);
        } else {
            gradientDrawable.setCornerRadius(cornerRadius);
        }
        gradientDrawable.setColor(backgroundColor);
        gradientDrawable.setStroke(borderStrokeWidth, borderColor);
        return gradientDrawable;
    }
}
