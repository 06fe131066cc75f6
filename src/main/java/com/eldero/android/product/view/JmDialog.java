/*
 * Provides a dialog centered at 80% of the screen width, and a builder that fills a title,
 * message, optional input field and two buttons from one layout. Chained setters on the builder
 * collect texts, colors and listeners. create() inflates the layout, binds the values, and lets
 * updateButtons choose visibility and backgrounds from how many button texts were added. A click
 * on either button calls its listener with an index, its label and the input text, then dismisses.
 */
package com.eldero.android.product.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.fenghj.android.utilslibrary.ScreenUtils;
import com.fenghj.android.utilslibrary.StringUtils;
import com.eldero.android.product.R;

import java.util.ArrayList;
import java.util.List;

public class JmDialog extends Dialog {
  /**
   * Holds the view from whichever setContentView overload ran last.
   */
  private View contentView;

  public JmDialog(Context context) {
    // Defaults to the BottomSheet style resource.
    this(context, R.style.BottomSheet);
  }

  public JmDialog(Context context, int style) {
    super(context, style);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Window window = getWindow();
    // Dialog设置居中
    if (window != null) {
      WindowManager.LayoutParams layoutParams = window.getAttributes();
      // 设置dialog的宽度
      layoutParams.width = (int) (ScreenUtils.getScreenWidth() * 0.8);
      layoutParams.gravity = Gravity.CENTER;
      window.setAttributes(layoutParams);
    }

    setCanceledOnTouchOutside(true);
  }

  @Override
  public void setContentView(int layoutResID) {
    // Inflating with no parent means the root's layout attributes in the XML are ignored; the
    // window attributes set in onCreate size the dialog instead.
    contentView = LayoutInflater.from(getContext()).inflate(layoutResID, null);
    super.setContentView(contentView);
  }

  @Override
  public void setContentView(View view) {
    contentView = view;
    super.setContentView(view);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    contentView = view;
    super.setContentView(view, params);
  }

  // 自定义JMDialog
  public static class Builder {
    private CharSequence title;
    private CharSequence message;
    private Button positiveButton;
    private Button negativeButton;
    private CharSequence positiveText;
    private CharSequence negativeText;
    private CharSequence hint;
    private OnPositiveClickListener positiveListener;
    private OnNegativeClickListener negativeListener;
    private Context context;
    private boolean hasInput = false;
    private View horizontalDivider;
    private View verticalDivider;
    /**
     * Gets one entry per set*Button call, so calling the same setter twice adds two entries, and
     * updateButtons then treats them as two buttons.
     */
    private List<CharSequence> buttonTexts = new ArrayList<>();
    /**
     * ARGB color; only the positive button's text color is set from it in create().
     */
    private int buttonTextColor = 0xFF007AFF;//dialog button 颜色
    private int messageTextColor = 0xFF333333;

    public Builder(Context context) {
      this.context = context;
    }

    /**
     * Relies on create() having looked up all four views first. With no texts, all button views
     * and dividers are hidden. With one text, the single button gets the full-width selector. With
     * two, the vertical divider shows and each side gets its left or right selector. For example,
     * calling only setNegativeButton hides positiveButton.
     */
    private void updateButtons() {
      if (buttonTexts == null || buttonTexts.size() == 0) {
        horizontalDivider.setVisibility(View.GONE);
        verticalDivider.setVisibility(View.GONE);
        positiveButton.setVisibility(View.GONE);
        negativeButton.setVisibility(View.GONE);
        return;
      }
      horizontalDivider.setVisibility(View.VISIBLE);
      positiveButton.setVisibility(View.VISIBLE);
      negativeButton.setVisibility(View.VISIBLE);
      // 设置背景色
      if (buttonTexts.size() == 1) {
        verticalDivider.setVisibility(View.GONE);
        // If the only text added is empty, neither branch runs and both buttons stay visible with
        // their layout backgrounds.
        if (!StringUtils.isEmpty(positiveText)) {
          negativeButton.setVisibility(View.GONE);
          positiveButton.setBackgroundResource(R.drawable.jm_dialog_button_selector);
        }

        if (!StringUtils.isEmpty(negativeText)) {
          positiveButton.setVisibility(View.GONE);
          negativeButton.setBackgroundResource(R.drawable.jm_dialog_button_selector);
        }
      } else if (buttonTexts.size() == 2) {
        verticalDivider.setVisibility(View.VISIBLE);
        positiveButton.setBackgroundResource(R.drawable.jm_dialog_button_left_selector);
        negativeButton.setBackgroundResource(R.drawable.jm_dialog_button_right_selector);
      }
    }

    public Builder setButtonColor(int color){
      buttonTextColor = color;
      return this;
    }

    public Builder setMessageColor(int color) {
      messageTextColor = color;
      return this;
    }

    // 设置 title
     /* 当setTitle()时，会将对话框标题设置为指定字符序列
      * @param title 将设置标题的对象
      * @returns 此构建器允许它被引用
      */
    public Builder setTitle(CharSequence title) {
      this.title = title;
      return this;
    }

    // 设置Cancel按钮
    public Builder setNegativeButton(CharSequence negativeText, OnNegativeClickListener listener) {
      this.negativeText = negativeText;
      // The list only counts requested buttons; the label itself is read from negativeText.
      buttonTexts.add(this.negativeText);
      negativeListener = listener;
      return this;
    }

    // 设置confirm按钮
    public Builder setPositiveButton(CharSequence positiveText, OnPositiveClickListener listener) {
      this.positiveText = positiveText;
      buttonTexts.add(this.positiveText);
      positiveListener = listener;
      return this;
    }

    /**
     * The builder's view fields are reassigned on every call, so they always point into the dialog
     * made by the latest create().
     */
    public JmDialog create() {
      final JmDialog dialog = new JmDialog(context);

      // Goes through the override above, so findViewById resolves against jm_dialog.
      dialog.setContentView(R.layout.jm_dialog);
      final TextView titleTextView = (TextView) dialog.findViewById(R.id.dialog_tilte_tv);
      final TextView msgTextView = (TextView) dialog.findViewById(R.id.dialog_msg_tv);
      positiveButton = (Button) dialog.findViewById(R.id.dialog_positive_btn);
      negativeButton = (Button) dialog.findViewById(R.id.dialog_negative_btn);
      horizontalDivider = dialog.findViewById(R.id.dialog_horizontal_divier_view);
      verticalDivider = dialog.findViewById(R.id.dialog_vertical_divier_view);
      // Typed as JmEditText, so its clear icon and layered background come from that view's XML
      // attributes.
      final JmEditText editText = (JmEditText) dialog.findViewById(R.id.dialog_et);

      titleTextView.setVisibility(StringUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
      titleTextView.setText(title);

      msgTextView.setVisibility(StringUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
      msgTextView.setText(message);
      msgTextView.setTextColor(messageTextColor);

      editText.setVisibility(hasInput ? View.VISIBLE : View.GONE);
      editText.setHint(hint);

      positiveButton.setText(positiveText);
      positiveButton.setTextColor(buttonTextColor);
      negativeButton.setText(negativeText);

      // 更新按钮状态
      updateButtons();

      positiveButton.setOnClickListener(
          v -> {
            if (positiveListener != null) {
              // which is 0 for the positive button. The dialog is dismissed after this, whether or
              // not a listener was set.
              positiveListener.onClick(0, positiveText.toString(), editText.getText().toString());
            }
            dialog.dismiss();
          });

      negativeButton.setOnClickListener(
          v -> {
            if (negativeListener != null) {
              // which is 1 for the negative button, so one handler can tell the two apart.
              negativeListener.onClick(1, negativeText.toString(), editText.getText().toString());
            }
            dialog.dismiss();
          });

      return dialog;
    }

    public Builder setMessage(CharSequence message) {
      this.message = message;
      return this;
    }

    public interface OnPositiveClickListener {
      void onClick(int which, String confirm, String input);
    }

    public interface OnNegativeClickListener {
      void onClick(int which, String cancel, String input);
    }
  }
}
