/*
 * Shows one styled message line. showPrompt sets colours, icons and text in one call, and showing
 * or hiding the bar is left to the caller.
 */
package com.eldero.android.platform.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 列表顶部的提示条：one line of text over the top of a list; the caller shows and hides it.
 */
public class TopPromptMessage extends TextView {

    public TopPromptMessage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param textColorRes       colour of the message
     * @param leftIconRes        drawable before the message, 0 for none
     * @param backgroundColorRes colour of the bar
     * @param rightIconRes       drawable after the message, 0 for none
     */
    public void showPrompt(int textColorRes, int leftIconRes, String message, int backgroundColorRes, int rightIconRes) {
        setTextColor(ContextCompat.getColor(getContext(), textColorRes));
        setBackgroundColor(ContextCompat.getColor(getContext(), backgroundColorRes));
        // The icons are drawable resource ids drawn at their own bounds. A 0 clears that side, so
        // each call replaces the icons set by the previous one.
        setCompoundDrawablesWithIntrinsicBounds(leftIconRes, 0, rightIconRes, 0);
        setText(message);
    }
}
