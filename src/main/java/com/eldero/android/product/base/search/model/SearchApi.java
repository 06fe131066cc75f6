/*
 * Sends HTTP requests through xUtils and reports each outcome to the Handler given in the
 * constructor. searchPage builds the search list URL for a resource and page, and postSearch posts
 * the keyword as a body field. On success the response is parsed into InfoEntity items and sent as
 * WHAT_SEARCH_RESULT. requestCancelUser does a GET and sends message 203 carrying the boolean
 * success flag.
 */
package com.eldero.android.product.base.search.model;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.fenghj.android.utilslibrary.ToastUtils;
import com.eldero.android.product.R;
import com.eldero.android.product.base.info.model.entity.InfoEntity;
import com.eldero.android.product.config.ApiUrlBuilder;
import com.eldero.android.product.config.AppConfig;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class SearchApi {

	public static int WHAT_SEARCH_RESULT = 111;

	private Activity activity;
	private Handler handler;
	
	public SearchApi(Activity activity,Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	/**
	 * Sends nothing when the response lacks a success field or is not valid JSON; when success is
	 * false it also toasts the server's message.
	 */
	public void requestCancelUser(String loginName) {
		String apiUrl = ApiUrlBuilder.getInstance().buildCancelUserUrl(loginName);
		RequestParams params = new RequestParams(apiUrl);
		x.http().get(params, new Callback.CommonCallback<String>() {
			@Override
			public void onCancelled(Callback.CancelledException cex) {

			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {

			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onSuccess(String result) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					if (!jsonObject.isNull("success")) {
						boolean success = jsonObject.getBoolean("success");
						String message = jsonObject.getString("message");
						if (!success) {
							ToastUtils.showText(message);
						}
						Message msg = new Message();
						msg.what = 203;
						msg.obj = success;
						handler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	
	/**
	 * Always posts with WHAT_SEARCH_RESULT, so a successful reply carries the parsed list.
	 */
	public void searchPage(String keyword, String resourceid, int pageNumber){
		postSearch(keyword,ApiUrlBuilder.getInstance().buildSearchInfoListUrl(resourceid, pageNumber),WHAT_SEARCH_RESULT);
	}
	

	/**
	 * what only decides whether the success reply is parsed; the URL and keyword are sent as
	 * given.
	 */
	public void postSearch(final String keyword, String apiUrl, final int what){
		RequestParams params = new RequestParams(apiUrl);
		params.addBodyParameter("keyword",keyword);
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onCancelled(Callback.CancelledException cex) {

			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// The network toast is shown only when isOnCallback is false; a message is sent in
				// either case.
				if (!isOnCallback) {
					ToastUtils.showRes(R.string.bad_net);
				}
				// This message carries AppConfig.pageSize as its what and no obj.
				Message msg = new Message();
				msg.what = AppConfig.pageSize;
				handler.sendMessage(msg);
			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onSuccess(String result) {
				SearchResultParser parser = new SearchResultParser(activity);
				Message msg = new Message();
				// For any other what, the message goes out with its default what of 0 and no obj.
				if (what == WHAT_SEARCH_RESULT){
					ArrayList<InfoEntity> items = parser.parse(result);
					msg.what = WHAT_SEARCH_RESULT;
					msg.obj = items;
				}
				handler.sendMessage(msg);
			}
		});
	}

}
