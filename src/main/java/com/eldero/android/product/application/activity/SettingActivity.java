/*
 * Settings screen for font size, push notifications, a save-flow image option, write-off and a
 * privacy agreement page. Each option is stored in PreferenceUtils and shown through button
 * backgrounds or checkbox images. Turning push on registers with XGPushManager, and the callback
 * reports through SettingHandler. Turning it off unregisters and relies on a "push" RxBus event,
 * subscribed in initEvents, to update the state and close the dialog.
 */
package com.eldero.android.product.application.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenghj.android.utilslibrary.AppUtils;
import com.fenghj.android.utilslibrary.PreferenceUtils;
import com.fenghj.android.utilslibrary.ToastUtils;
import com.eldero.android.jssdklib.intent.WebviewActivity;
import com.eldero.android.platform.base.BaseActivity;
import com.eldero.android.platform.rx.RxBus;
import com.eldero.android.product.R;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;

import java.lang.ref.WeakReference;

import org.xutils.view.annotation.ViewInject;

/**
 * 设置页面
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener{

	@ViewInject(R.id.xiao)
	private TextView fontSmallView;
	@ViewInject(R.id.zhong)
	private TextView fontMediumView;
	@ViewInject(R.id.da)
	private TextView fontLargeView;
	@ViewInject(R.id.push_chooseimg)
	private ImageView pushCheckImage;
	@ViewInject(R.id.saveflow_chooseimg)
	private ImageView saveFlowCheckImage;
	@ViewInject(R.id.writeoff_r1)
	private RelativeLayout writeOffLayout;
	@ViewInject(R.id.view_writeoff)
	View writeOffDivider;
	@ViewInject(R.id.privacyagreement_r1)
	RelativeLayout privacyAgreementLayout;
	@ViewInject(R.id.view_privacyagreement)
	View privacyDivider;

	private ProgressDialog closingDialog;
	/**
	 * Static so that the static SettingHandler can dismiss it; it is shared by all instances of
	 * this activity.
	 */
	private static ProgressDialog openingDialog;
	/**
	 * Boxed values read from preferences in initData. togglePush and toggleSaveFlow unbox them, so
	 * initData must run first.
	 */
	private Boolean pushEnabled;
	private Boolean saveFlowEnabled;
	private SettingHandler handler;

	/**
	 * 根据保存的字体设置刷新字体大小按钮
	 */
	private void updateFontButtons() {
		// font_pos uses 2 for small, 1 for medium and 0 for large, as written in onClick. A value
		// from 0 to 2 gives one button the selected background and white text, and the default of
		// 1 highlights medium.
		int fontPos = PreferenceUtils.getInstance().getInt("font_pos", 1);
		fontSmallView.setBackgroundResource(fontPos == 2 ? R.drawable.product_center_btn_bg_select
				: R.drawable.product_center_btn_bg);
		fontMediumView.setBackgroundResource(fontPos == 1 ? R.drawable.product_center_btn_bg_select
				: R.drawable.product_center_btn_bg);
		fontLargeView.setBackgroundResource(fontPos == 0 ? R.drawable.product_center_btn_bg_select
				: R.drawable.product_center_btn_bg);
		fontSmallView.setTextColor(fontPos == 2 ? ContextCompat.getColor(this, R.color.white)
				: ContextCompat.getColor(this, R.color.app_theme_color));
		fontMediumView.setTextColor(fontPos == 1 ? ContextCompat.getColor(this, R.color.white)
				: ContextCompat.getColor(this, R.color.app_theme_color));
		fontLargeView.setTextColor(fontPos == 0 ? ContextCompat.getColor(this, R.color.white)
				: ContextCompat.getColor(this, R.color.app_theme_color));
	}

	@Override
	public void initView() {
	}

	@Override
	protected int getLayoutId() {
		return R.layout.product_setting;
	}

	@Override
	protected void initData() {
		titleView.setText(R.string.setting);
		handler = new SettingHandler(this);
		// The default here is false, while MyApplication defaults push to true, so an absent key
		// shows push as off.
		pushEnabled = PreferenceUtils.getInstance().getBoolean("issetting_pushopen",false);
		saveFlowEnabled = PreferenceUtils.getInstance().getBoolean("issetting_saveflowopen",false);
		pushCheckImage.setImageResource(pushEnabled ? R.drawable.checkbox_setting_on : R.drawable.checkbox_setting_off);
		saveFlowCheckImage.setImageResource(saveFlowEnabled ? R.drawable.checkbox_setting_on : R.drawable.checkbox_setting_off);
		// 设置字体大小按钮
		updateFontButtons();

		fontSmallView.setOnClickListener(this);
		fontMediumView.setOnClickListener(this);
		fontLargeView.setOnClickListener(this);
		pushCheckImage.setOnClickListener(this);
		saveFlowCheckImage.setOnClickListener(this);
		writeOffLayout.setOnClickListener(this);
		privacyAgreementLayout.setOnClickListener(v ->{
			WebviewActivity.start(SettingActivity.this,"file:///android_asset/agreement.html",
					"用户授权协议", "", "");
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		//根据用户登录情况设置布局显示隐藏
		int visibility;
		String userName = PreferenceUtils.getInstance().getString("name", "");
		// The write-off and privacy agreement rows and their dividers show only when a stored name
		// exists. This is checked in onResume so that returning from WriteOffActivity refreshes
		// them.
		if(TextUtils.isEmpty(userName)){
			//没有登录
			visibility = View.GONE;
		}else{
			visibility = View.VISIBLE;
		}
		writeOffLayout.setVisibility(visibility);
		writeOffDivider.setVisibility(visibility);
		privacyAgreementLayout.setVisibility(visibility);
		privacyDivider.setVisibility(visibility);
	}

	@Override
	protected void initEvents() {
		// The event content is a Boolean. true marks push off in the field, the preference and the
		// image; false keeps the state and shows the close error. bindToLifecycle ties the
		// subscription to this activity.
		RxBus.getInstance().observe("push").compose(bindToLifecycle())
				.subscribe(rxEvent -> {
					// The dialog is null when the window lacked focus at toggle time.
					if (closingDialog != null) closingDialog.dismiss();
					int msgId;
					if ((Boolean) rxEvent.content) {
						pushEnabled = false;
						PreferenceUtils.getInstance().put("issetting_pushopen", false);
						pushCheckImage.setImageResource(R.drawable.checkbox_setting_off);
						msgId = R.string.setting_pushinfo_close;
					} else {
						msgId = R.string.setting_pushinfo_close_error;
					}
					ToastUtils.showShort(msgId);
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The three font cases break to refresh the buttons below. Every other case returns,
		// because it changes no font state.
		case R.id.xiao:
			PreferenceUtils.getInstance().put("font_pos", 2);
			break;
		case R.id.zhong:
			PreferenceUtils.getInstance().put("font_pos", 1);
			break;
		case R.id.da:
			PreferenceUtils.getInstance().put("font_pos", 0);
			break;
		case R.id.push_chooseimg:
			togglePush();
			return;
		case R.id.saveflow_chooseimg:
			toggleSaveFlow();
			return;
		case R.id.writeoff_r1:
			startActivity(new Intent(SettingActivity.this, WriteOffActivity.class));
			return;
		default:
			return;
		}
		// 重新设置字体大小按钮
		updateFontButtons();
	}

	public void togglePush() {
		if (pushEnabled) {
			// closingDialog is dismissed only by the "push" event handler in initEvents.
			if (hasWindowFocus()) {
				closingDialog = new ProgressDialog(SettingActivity.this);
				closingDialog.setMessage(getString(R.string.please_wait));
				closingDialog.setCanceledOnTouchOutside(false);
				closingDialog.show();
			}
			// 取消推送
			XGPushManager.unregisterPush(AppUtils.getContext());
		} else {
			if (hasWindowFocus()) {
				openingDialog = new ProgressDialog(SettingActivity.this);
				openingDialog.setMessage(getString(R.string.please_wait));
				openingDialog.setCanceledOnTouchOutside(false);
				openingDialog.show();
			}
			// The callback does not change views itself: it posts message 1 on success and 2 on
			// failure to SettingHandler.
			XGPushManager.registerPush(AppUtils.getContext(), new XGIOperateCallback() {
				@Override
				public void onSuccess(Object data, int flag) {
					// The field and the preference change here; the checkbox image changes only
					// when SettingHandler handles message 1.
					pushEnabled = true;
					PreferenceUtils.getInstance().put("issetting_pushopen", true);
					handler.sendEmptyMessage(1);
				}

				@Override
				public void onFail(Object data, int errCode, String msg) {
					// On failure the preference is left as it was, and the image stays off.
					pushEnabled = false;
					ToastUtils.showShort(R.string.setting_pushinfo_open_fail);
					handler.sendEmptyMessage(2);
				}
			});
		}
	}

	public void toggleSaveFlow() {
		int msgId;
		if (saveFlowEnabled) {
			saveFlowCheckImage.setImageResource(R.drawable.checkbox_setting_off);
			saveFlowEnabled = false;
			msgId = R.string.setting_nopictures_close;
		} else {
			saveFlowCheckImage.setImageResource(R.drawable.checkbox_setting_on);
			saveFlowEnabled = true;
			msgId = R.string.setting_nopictures_open;
		}
		ToastUtils.showShort(msgId);
		// Stored after the toggle so the preference matches the image. For example, going from on
		// to off shows setting_nopictures_close and writes false.
		PreferenceUtils.getInstance().put("issetting_saveflowopen", saveFlowEnabled);
	}

	/**
	 * Static, with a weak reference, so queued messages do not keep the activity alive.
	 */
	private static class SettingHandler extends Handler {
		private WeakReference<SettingActivity> activityRef;

		private SettingHandler(SettingActivity activity) {
			activityRef = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				if (openingDialog != null) {
					openingDialog.dismiss();
					// The image and toast for success run only inside the openingDialog null
					// check. openingDialog is set only when the window had focus at toggle time.
					activityRef.get().pushCheckImage.setImageResource(R.drawable.checkbox_setting_on);
					ToastUtils.showShort(R.string.setting_pushinfo_open);
				}
			} else if (msg.what == 2) {
				if (openingDialog != null) openingDialog.dismiss();
			}
		}
	}
}
