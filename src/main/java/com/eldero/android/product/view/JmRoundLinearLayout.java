/*
 * Lays out its children in a line. When inflated from XML, it replaces its background with the
 * rounded drawable that RoundViewDrawables builds from the same attributes.
 */
package com.eldero.android.product.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class JmRoundLinearLayout extends LinearLayout {

    /**
     * Views created in code keep the default background, because no attributes exist to build one
     * from.
     */
    public JmRoundLinearLayout(Context context) {
        super(context);
    }

    public JmRoundLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyBackground(context, attrs);
    }

    public JmRoundLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyBackground(context, attrs);
    }

    private void applyBackground(Context context, AttributeSet attrs) {
        Drawable background = RoundViewDrawables.createRoundDrawable(context, attrs);
        setBackground(background);
    }
}
