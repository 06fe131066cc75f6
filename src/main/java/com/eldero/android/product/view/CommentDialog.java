/*
 * Shows a full-width comment box anchored to the bottom of the screen, opens the soft keyboard,
 * shows how many of 140 characters remain and undoes any insertion that StringUtils.containsEmoji
 * flags. onCreate must set the layout before initViews looks up the views. The text watcher shares
 * lastText and containsEmoji across its callbacks: beforeTextChanged saves the text, onTextChanged
 * flags the insertion, and afterTextChanged rolls it back. Submit passes the current text to the
 * registered listener.
 */
package com.eldero.android.product.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenghj.android.utilslibrary.StringUtils;
import com.fenghj.android.utilslibrary.ToastUtils;
import com.eldero.android.product.R;

public class CommentDialog extends android.support.v7.app.AlertDialog {

	private EditText editText;
	private TextView countText;
	private OnCommentSubmitListener listener;
	private String lastText;

	/**
	 * Kept so onCreate can reach the input method service.
	 */
	private  Context context;

	public CommentDialog(Context context) {
		super(context);
		this.context = context;
	}

	private void initViews() {
		ImageView cancel = (ImageView) findViewById(R.id.cancle);
		ImageView submit = (ImageView) findViewById(R.id.submit);
		editText = (EditText) findViewById(R.id.comment_edit);
		countText = (TextView) findViewById(R.id.change_text_num);
		editText.addTextChangedListener(textWatcher);

		assert cancel != null;
		cancel.setOnClickListener(v -> dismiss());
		assert submit != null;
		// Submit neither dismisses the dialog nor checks the length, so the listener gets the raw
		// text, which may be empty or longer than 140.
		submit.setOnClickListener(v -> {
			if (listener != null) {
				listener.onSubmit(editText.getText().toString());
			}
		});
	}

	public void setListener(OnCommentSubmitListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before initViews, whose findViewById calls otherwise find nothing.
		setContentView(R.layout.comment_dialog);
		setCanceledOnTouchOutside(true);

		Window window = getWindow();
		// A null window returns before initViews as well, so neither button gets a click handler.
		if (window == null) {
			return;
		}
		window.setBackgroundDrawableResource(android.R.color.transparent);

		window.setGravity(Gravity.BOTTOM); // 设置dialog显示在底部
		window.setWindowAnimations(R.style.GeneralDialogAnimation); // 添加动画

		// Clearing this flag lets the EditText in the custom layout interact with the soft
		// keyboard.
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

		window.setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE |
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput flips the keyboard's current state rather than forcing it open; it works
		// together with SOFT_INPUT_STATE_VISIBLE above.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

		WindowManager m = window.getWindowManager();
		WindowManager.LayoutParams p = window.getAttributes();
		DisplayMetrics d = new DisplayMetrics();
		m.getDefaultDisplay().getMetrics(d);
		p.width = d.widthPixels;
		window.setAttributes(p);

		initViews();
	}

	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			// The text is saved only while no flagged insertion is pending, so lastText stays the
			// last accepted content that afterTextChanged restores.
			if (!containsEmoji) {
				lastText = s.toString();
			}
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// A before value of 0 means a pure insertion. The checked slice runs from start to the
			// end of the text, so characters after the cursor are checked too. Replacements and
			// deletions clear the flag.
			if (before == 0) {
				CharSequence add = s.subSequence(start, s.length());
				containsEmoji = StringUtils.containsEmoji(add.toString());
			} else {
				containsEmoji = false;
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (containsEmoji) {
				// setText calls this watcher again. That change replaces a non-empty range, so
				// before is greater than 0 and containsEmoji resets to false, and the nested
				// afterTextChanged then updates the counter.
				editText.setText(lastText);
				editText.setSelection(lastText.length());
				editText.invalidate();
				ToastUtils.show("不支持表情输入");
				return;
			}
			int nowTextNum = s.length();
			// Above 140 the label is not updated and keeps its last value; for example, 100
			// characters show 40 remaining.
			if (nowTextNum <= 140) {
				countText.setText("还可以输入" + (140 - nowTextNum) + "字");
				countText.setTextColor(Color.BLACK);
			}
		}
	};

	private boolean containsEmoji = false;

	public interface OnCommentSubmitListener {

		void onSubmit(String content);

	}
}
