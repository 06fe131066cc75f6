/*
 * Shows a grid of channel tabs at the bottom of the screen, raised by an offset the caller
 * supplies. Each cell loads a remote icon and tints it by state. onCreate sizes and places the
 * window, then attaches an adapter that reads the same items list given to the constructor.
 * Tapping a cell opens that channel through WrapFragmentActivity without dismissing the dialog.
 * The context must be an Activity, because the click handler casts it.
 */
package com.eldero.android.product.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldero.android.platform.util.ImageUtils;
import com.eldero.android.product.R;
import com.eldero.android.product.base.WrapFragmentActivity;
import com.eldero.android.product.base.indexFrame.mvp.IndexFrameResponse.Channel;

import java.util.List;

import org.xutils.common.Callback;

public class MoreTabDialog extends android.support.v7.app.AlertDialog {

	private List<Channel> items;

	/**
	 * With Gravity.BOTTOM, LayoutParams.y measures upward from the bottom edge; for example, 150
	 * places the dialog 150 pixels above it.
	 */
	private int offsetY;

	private Context context;

	public MoreTabDialog(Context context, List<Channel> items, int offsetY) {
		super(context);
		this.items = items;
		this.context = context;
		this.offsetY = offsetY;
	}

	private void initGridView() {
		GridView moreGridView = (GridView) findViewById(R.id.dialog_more_gridview);
		MoreTabAdapter moreTabAdapter = new MoreTabAdapter();

		// If the layout lacks the grid, the dialog shows no items and handles no clicks.
		if (moreGridView == null) {
			return;
		}

		moreGridView.setAdapter(moreTabAdapter);

		moreGridView.setOnItemClickListener((parent, view, position, id) -> {
			Channel bean = items.get(position);
			// The cast throws ClassCastException when the dialog was built with a context that is
			// not an Activity.
			WrapFragmentActivity.startChannel((Activity) context, bean);
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_home_tabmore);
		setCanceledOnTouchOutside(true);
		Window window = getWindow();
		// Returning here also skips initGridView, so the grid stays empty.
		if (window == null) {
			return;
		}
		window.setBackgroundDrawableResource(android.R.color.white);
		WindowManager windowManager = window.getWindowManager();

		WindowManager.LayoutParams params = window.getAttributes();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(displayMetrics);
		params.width = displayMetrics.widthPixels;
		params.gravity = Gravity.BOTTOM;
		params.y = offsetY;
		window.setWindowAnimations(R.style.GeneralDialogAnimation); // 添加动画

		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

		// The edits to params take effect only when written back here.
		window.setAttributes(params);

		initGridView();
	}

	/**
	 * Declared as an inner class so it reads items and context straight from the dialog.
	 */
	private class MoreTabAdapter extends BaseAdapter {

		/**
		 * 按选中/按下/普通状态为加载的icon着色
		 * @param drawable
		 */
		private void applyTint(Drawable drawable, ImageView icon) {
			// Selected and pressed both use the theme color; every other state falls through to
			// the #A0998E entry.
			int selectIconColor = ContextCompat.getColor(MoreTabDialog.this.context, R.color.app_theme_color);
			int pressedIconColor = ContextCompat.getColor(MoreTabDialog.this.context, R.color.app_theme_color);
			int normalIconColor = Color.parseColor("#A0998E");
			int[] iconColors = new int[] {
					selectIconColor,
					pressedIconColor,
					normalIconColor
			};
			// ColorStateList uses the first entry that matches, so the empty state set must stay
			// last or it would match every state.
			int[][] states = new int[3][];
			states[0] = new int[] { android.R.attr.state_selected };
			states[1] = new int[] { android.R.attr.state_pressed };
			states[2] = new int[] { }; // 空状态集匹配任何状态
			ColorStateList colorList = new ColorStateList(states, iconColors);

			// The drawable is wrapped in a StateListDrawable and copied from its constant state
			// before mutate(). This keeps the tint from spreading to other users of the loaded
			// drawable.
			StateListDrawable tmpStateListDrawable = new StateListDrawable();
			tmpStateListDrawable.addState(states[0], drawable);
			tmpStateListDrawable.addState(states[1], drawable);
			tmpStateListDrawable.addState(states[2], drawable);
			Drawable.ConstantState tmpConstantState = tmpStateListDrawable.getConstantState();
			Drawable tintedDrawable = android.support.v4.graphics.drawable.DrawableCompat.wrap(
					tmpConstantState != null ? tmpConstantState.newDrawable() : tmpStateListDrawable).mutate();
			android.support.v4.graphics.drawable.DrawableCompat.setTintList(tintedDrawable, colorList);

			icon.setImageDrawable(tintedDrawable);
		}

		/**
		 * On success the tinted copy replaces whatever the loader set. Errors and cancellation are
		 * ignored, so the icon stays as the loader left it.
		 */
		private void loadIcon(final ImageView icon, String url) {
			ImageUtils.display(url, icon, new Callback.CommonCallback<Drawable>() {
				@Override
				public void onSuccess(Drawable result) {
					applyTint(result, icon);
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {

				}

				@Override
				public void onCancelled(CancelledException cex) {

				}

				@Override
				public void onFinished() {

				}
			});
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Uses the position as the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled cells look up their views again, so a reused cell gets its label and a
			// fresh icon load for its new position.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.custom_home_tab, parent, false);
			}

			Channel channel = items.get(position);
			ImageView tabIcon = (ImageView) convertView.findViewById(R.id.tab_iv);
			TextView tabText = (TextView) convertView.findViewById(R.id.tab_tv);

			loadIcon(tabIcon, channel.getFirstpic());
			tabText.setText(channel.getName());

			return convertView;
		}
	}
}
