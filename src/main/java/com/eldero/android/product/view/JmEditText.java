/*
 * Draws an edit field with an optional left icon, a clear icon on the right and a two-layer
 * rounded background, all configured from JmEditText XML attributes. Only the two constructors
 * that take attributes call initAttributes. It reads the attributes once and then builds the icons
 * and background; the one-argument constructor skips all of this and leaves both icons null. While
 * showDeleteIcon is set, focus and text changes show the clear icon only when the field is focused
 * and not empty. Releasing a touch over that icon empties the text.
 */
package com.eldero.android.product.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.eldero.android.product.R;

public class JmEditText extends AppCompatEditText {
    private Drawable leftIcon = null;
    private Drawable deleteIcon = null;

    private int leftIconResId;      // 左侧图标资源Id
    private int leftIconWidth;      // 左侧图标宽度
    private int leftIconHeight;     // 左侧图标高度

    private int deleteIconResId;     // 删除图标资源Id
    private int deleteIconWidth;     // 删除图标宽度
    private int deleteIconHeight;    // 删除图标高度
    private boolean showDeleteIcon;  // 是否显示可编辑模式的删除图标

    private Paint paint = new Paint();

    private int fillColor;            // 填充矩形颜色
    private int backgroundColor;      // 背景颜色
    private int insetAll;             //统一内缩值
    private int insetLeft;            //填充矩形左内缩
    private int insetTop;             //填充矩形上内缩
    private int insetRight;           //填充矩形右内缩
    private int insetBottom;          //填充矩形下内缩
    private float cornerRadius;       //圆角

    public JmEditText(Context context) {
        super(context);
    }

    public JmEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public JmEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    // 设置左测图标
    private void initLeftIcon() {
        // A width or height of 0 means the attribute was absent, so the intrinsic size is used;
        // for example, a 48x48 icon with only leftIconWidth 24 gets bounds of 24x48.
        leftIcon = getResources().getDrawable(leftIconResId);
        if (leftIconWidth == 0) {
            leftIconWidth = leftIcon.getIntrinsicWidth();
        }
        if (leftIconHeight == 0) {
            leftIconHeight = leftIcon.getIntrinsicHeight();
        }
        leftIcon.setBounds(0, 0, leftIconWidth, leftIconHeight);
        // setCompoundDrawables uses the bounds already set on the drawable, which is why setBounds
        // must come first.
        this.setCompoundDrawables(leftIcon, null, null, null);
    }

    // 初始化参数（下标为 R.styleable.JmEditText 中的属性位置）
    private void initAttributes(Context context, AttributeSet attrs) {
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.JmEditText);

        // The -1 default marks that no left icon was given and gates initLeftIcon below.
        leftIconResId = typedArray.getResourceId(R.styleable.JmEditText_leftIcon, -1);
        leftIconWidth = typedArray.getDimensionPixelSize(R.styleable.JmEditText_leftIconWidth, 0);
        leftIconHeight = typedArray.getDimensionPixelSize(R.styleable.JmEditText_leftIconHeight, 0);

        // Falls back to the bundled delete drawable, so a clear icon exists whenever
        // showDeleteIcon keeps its default of true.
        deleteIconResId = typedArray.getResourceId(R.styleable.JmEditText_deleteIcon, R.drawable.jm_edittext_delete_icon);
        deleteIconWidth = typedArray.getDimensionPixelSize(R.styleable.JmEditText_deleteIconWidth, 0);
        deleteIconHeight = typedArray.getDimensionPixelSize(R.styleable.JmEditText_deleteIconHeight, 0);
        showDeleteIcon = typedArray.getBoolean(R.styleable.JmEditText_showDeleteIcon, true);

        // The default of 0 is fully transparent, so only the light grey background layer shows
        // unless fillColor is given.
        fillColor = typedArray.getColor(R.styleable.JmEditText_fillColor, 0);
        backgroundColor = typedArray.getColor(R.styleable.JmEditText_backgroundColor, 0xFFEAEAEA);
        insetAll = typedArray.getDimensionPixelSize(R.styleable.JmEditText_insetAll, 0);
        insetLeft = typedArray.getDimensionPixelSize(R.styleable.JmEditText_insetLeft, 0);
        insetTop = typedArray.getDimensionPixelSize(R.styleable.JmEditText_insetTop, 0);
        insetRight = typedArray.getDimensionPixelSize(R.styleable.JmEditText_insetRight, 0);
        insetBottom = typedArray.getDimensionPixelSize(R.styleable.JmEditText_insetBottom, 0);
        cornerRadius = typedArray.getDimension(R.styleable.JmEditText_radius, 0);

        // Recycled before the init methods run; they read only the fields copied above.
        typedArray.recycle();

        if (leftIconResId != -1) {
            // 设置左测图标
            initLeftIcon();
        }

        if (showDeleteIcon) {
            // 初始化设置删除图标
            initDeleteIcon();
        }

        //初始化背景
        initBackground();
    }

    // 初始化设置删除图标
    private void initDeleteIcon() {
        deleteIcon = getResources().getDrawable(deleteIconResId);
        if (deleteIconWidth == 0) {
            deleteIconWidth = deleteIcon.getIntrinsicWidth();
        }
        if (deleteIconHeight == 0) {
            deleteIconHeight = deleteIcon.getIntrinsicHeight();
        }
        deleteIcon.setBounds(0, 0, deleteIconWidth, deleteIconHeight);
    }

    //初始化背景
    private void initBackground() {
        // Layer 0 fills the whole view and layer 1 sits inset inside it, so the background shows
        // as a border as wide as the insets. Both layers share one corner radius.
        GradientDrawable backgroundDrawable = new GradientDrawable();
        backgroundDrawable.setCornerRadius(cornerRadius);
        backgroundDrawable.setColor(backgroundColor);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(cornerRadius);
        gradientDrawable.setColor(fillColor);
        Drawable[] drawables = new Drawable[2];
        drawables[0] = backgroundDrawable;
        drawables[1] = gradientDrawable;
        LayerDrawable layerDrawable = new LayerDrawable(drawables);
        // A nonzero insetAll overrides the four side insets; for example, insetAll 2 with
        // insetLeft 10 gives 2 on every side.
        if (insetAll != 0) {
            layerDrawable.setLayerInset(1, insetAll, insetAll, insetAll, insetAll);
        } else {
            layerDrawable.setLayerInset(1, insetLeft, insetTop, insetRight, insetBottom);
        }
        setBackground(layerDrawable);
    }

    // 设置右侧删除图标
    private void setDeleteIconVisible(boolean deleteIconShow) {
        // Only the right slot changes. Passing leftIcon keeps the left icon in place, or keeps
        // that slot empty when none was configured.
        this.setCompoundDrawables(leftIcon, null, deleteIconShow ? deleteIcon : null, null);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (showDeleteIcon) {
            // 删除图标显示判断
            setDeleteIconVisible(focused && length() > 0);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (showDeleteIcon) {
            // 删除图标显示判断
            setDeleteIconVisible(hasFocus() && text.length() > 0);
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        // Only while the delete icon shows (the right compound drawable):
        // A release within the icon's width just inside the right padding clears the text. For
        // example, width 600, paddingRight 20 and an icon 40 wide give x from 540 to 580. The
        // event still goes to super, so focus and cursor handling continue.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (deleteIcon != null && getCompoundDrawables()[2] == deleteIcon && event.getX() <= (getWidth() - getPaddingRight())
                    && event.getX() >= (getWidth() - getPaddingRight() - deleteIcon.getBounds().width())) {
                // Emptying the text triggers onTextChanged, which hides the icon again.
                this.setText("");
            }
        }
        return super.onTouchEvent(event);
    }
}
