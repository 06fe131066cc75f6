/*
 * Handles push-service callbacks, and only acts when the "issetting_pushopen" preference is on,
 * which it is by default. Each content callback reads that preference again and, if it is on,
 * keeps the latest Context in a field. A notification click parses the message's custom JSON, asks
 * InfoListModel for one info item and hands it to InfoRouter tagged "push". An unregistration
 * result is posted on RxBus under the "push" tag as a success flag.
 */
package com.eldero.android.product.application.receiver;

import android.annotation.SuppressLint;
import android.content.Context;

import com.fenghj.android.utilslibrary.LogUtils;
import com.fenghj.android.utilslibrary.PreferenceUtils;
import com.eldero.android.platform.rx.RxBus;
import com.eldero.android.product.base.InfoRouter;
import com.eldero.android.product.base.infolist.mvp.InfoCallbacks;
import com.eldero.android.product.base.info.model.entity.InfoEntity;
import com.eldero.android.product.base.infolist.mvp.InfoListModel;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class MessageReceiver extends XGPushBaseReceiver {
	/**
	 * Written by each enabled callback and read later by the asynchronous onInfo callback, so
	 * routing uses whichever Context was stored last.
	 */
	Context context;
	/**
	 * Read again from preferences on every callback, so a settings change takes effect on the next
	 * push without re-creating the receiver.
	 */
	private Boolean pushEnabled;
	@Override
	public void onRegisterResult(Context context, int errorCode,
			XGPushRegisterResult message) {

	}

	@Override
	public void onUnregisterResult(Context context, int errorCode) {
		// With no Context nothing is posted, so RxBus subscribers get no event at all in that
		// case.
		if (context == null) {
			return;
		}
		LogUtils.d("===onUnregisterResult===" + errorCode);
		// error code 0 means the unregistration succeeded
		if (errorCode == 0) {
			// Subscribers of "push" get true only for error code 0; any other code, positive or
			// negative, posts false.
			RxBus.getInstance().post("push", true);
		} else {
			RxBus.getInstance().post("push", false);
		}
	}

	@Override
	public void onSetTagResult(Context context, int errorCode, String tagName) {

	}

	@Override
	public void onDeleteTagResult(Context context, int errorCode,
			String tagName) {

	}

	@Override
	public void onTextMessage(Context context, XGPushTextMessage message) {
		// The default of true means a device that never saved this preference is treated as opted
		// in.
		pushEnabled = PreferenceUtils.getInstance().getBoolean("issetting_pushopen", true);
		if(pushEnabled){
			this.context = context;
		}
	}
	@Override
	public void onNotifactionClickedResult(Context context,
			XGPushClickedResult message) {
		pushEnabled = PreferenceUtils.getInstance().getBoolean("issetting_pushopen", true);
		if(pushEnabled){
			this.context = context;
			// Other action types, such as a dismissed notification, are ignored.
			if (message.getActionType() == XGPushClickedResult.NOTIFACTION_CLICKED_TYPE) {
				String customContent = message.getCustomContent();
				try {
					// Malformed or empty custom content makes this throw, which is caught below,
					// so nothing is requested or routed.
					JSONObject obj = new JSONObject(customContent);
					if (!obj.isNull("")) {
						String infoId = obj.getString("");
						// The request is asynchronous; only onInfo does anything, so an empty
						// list, a plain message or a failure is silently dropped.
						new InfoListModel().requestInfo(infoId, "",new InfoCallbacks.InfoListCallback() {
							@Override
							public void onMessage(String result) {
							}
							@Override
							public void onFailed(String errorMsg) {
							}
							@Override
							public void onInfoList(List<InfoEntity> infoEntities) {

							}
							@Override
							public void onInfo(InfoEntity infoEntity) {
								// Uses the field rather than the callback's Context, and the
								// "push" origin makes InfoRouter add new-task flags where it
								// honours that tag.
								InfoRouter.route(MessageReceiver.this.context,infoEntity,"push");
							}
						});
					}
				} catch (JSONException e) {
						// Only the stack trace is printed; the click opens nothing.
						e.printStackTrace();
				}
			} 
		}
	}


	@Override
	public void onNotifactionShowedResult(Context context,
			XGPushShowedResult message) {
		pushEnabled = PreferenceUtils.getInstance().getBoolean("issetting_pushopen", true);
		if(pushEnabled){
			this.context = context;
		}
	}

}
