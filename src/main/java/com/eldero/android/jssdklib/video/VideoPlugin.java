/*
 * Lets JavaScript pick or record a video and uploads it. execute("chooseVideo") opens
 * ChooseVideoDialog; the activity result arrives in onActivityResult, which resolves the file into
 * videoFile and uploads it after a connectivity check. onRequestPermissionResult resumes either
 * the upload or the dialog's recording. resultObject is one instance reused across calls, so a key
 * put by an earlier outcome, such as "message", stays in later replies.
 */
package com.eldero.android.jssdklib.video;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.fenghj.android.utilslibrary.CryptoUtils;
import com.fenghj.android.utilslibrary.NetworkUtils;
import com.eldero.android.core.JssdkConfig;
import com.eldero.android.core.UriFileResolver;
import com.eldero.android.core.api.ApiClient;
import com.eldero.android.core.api.UploadService;
import com.eldero.android.jssdklib.BaseCordovaPlugin;
import com.eldero.android.widget.ChooseVideoDialog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoPlugin extends BaseCordovaPlugin {

	/**
	 * Set only from an activity result and kept afterwards, so an upload started without a new
	 * pick sends the previous file.
	 */
	private File videoFile;
	/**
	 * 选择视频弹出框
	 */
	private ChooseVideoDialog chooseDialog;

	//生成返回参数
	private JSONObject resultObject = new JSONObject();

	/**
	 * 显示选择视频对话框
	 */
	private void showChooser(){
		// A new dialog is built on each call and kept in chooseDialog, which the record-permission
		// branch uses later.
		chooseDialog = new ChooseVideoDialog(cordova.getActivity(),this,cordova);
		chooseDialog.show();
	}

	/**
	 * 上传视频到云端
	 */
	//上传-Retrofit-网络请求
	private void uploadVideo(){
		// The same t is both signed and sent as the timestamp field, so both must come from this
		// one reading.
		long t = System.currentTimeMillis();
		String sign = CryptoUtils.sign(t + "SIGN_SECRET_PLACEHOLDER");
		UploadService service = ApiClient.intance.create(UploadService.class);
		Map<String, RequestBody> params = new HashMap<>();
		if(videoFile!=null && videoFile.exists()){
			RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), videoFile);
			// Retrofit puts the map key into the part header, so the embedded quote and filename
			// text yield a part named videofile that carries the file's name. With no file the map
			// stays empty and the request is still sent.
			params.put("videofile\"; filename=\""+videoFile.getName(), fileBody);
		}
		Call<String> call = service.upload(JssdkConfig.uploadUrl, "APP_ID_PLACEHOLDER", String.valueOf(t), sign, params);
		call.enqueue(new Callback<String>() {
			@Override
			public void onResponse(Call<String> call, Response<String> response) {
				try {
					// A null body becomes the text "null", which fails to parse and lands in the
					// catch. A result other than "true" or "false" sends no callback.
					JSONObject responseJson = new JSONObject(String.valueOf(response.body()));
					String result = responseJson.optString("result", "false");
					String videoPath = responseJson.optString("videojson","");
					if ("true".equals(result)){
						resultObject.put("result","true");
						resultObject.put("picPath","");
						resultObject.put("videoPath",videoPath);
						resultObject.put("audioPath","");
						callbackContext.success(resultObject);
					}else if ("false".equals(result)){
						callbackContext.error("视频保存到云端失败！");
						Toast.makeText(cordova.getActivity(), "视频保存到云端失败！", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					callbackContext.error("视频保存到云端失败！");
				}
			}

			@Override
			public void onFailure(Call<String> call, Throwable t) {
				callbackContext.error("视频保存到云端失败！");
				Toast.makeText(cordova.getActivity(), "视频保存到云端失败！", Toast.LENGTH_SHORT).show();
			}
		});

	}

	/**
	 * 判断网络是否正常，如果正常则上传视频
	 */
	private void uploadIfOnline() {
		boolean networkConnected = NetworkUtils.isConnected();
		if(!networkConnected){
			callbackContext.error("网络连接异常！");
			Toast.makeText(cordova.getActivity(), "网络连接异常！", Toast.LENGTH_SHORT).show();
			return;
		}
		uploadVideo();
	}

	@Override
	protected boolean execute(String action, JSONArray args) throws JSONException {
		if ("chooseVideo".endsWith(action)) {
			showChooser();
			return true;
		}
		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Both request codes resolve the returned Uri into videoFile and upload. A null Uri leaves
		// the previous file in place, yet the upload still runs.
		if(resultCode == Activity.RESULT_OK){
			//获取视频文件
			if(requestCode==ChooseVideoDialog.chooseVideoRequestCode){
				Uri videoUri = intent.getData();
				if(videoUri!=null){
					videoFile = UriFileResolver.getFile(cordova.getActivity(),videoUri);
				}
				uploadIfOnline();
				return;
			}
			//获取录制视频文件
			if(requestCode==ChooseVideoDialog.recordVideoRequestCode){
				Uri videoUri = intent.getData();
				if(videoUri!=null){
					videoFile = UriFileResolver.getFile(cordova.getActivity(),videoUri);
				}
				uploadIfOnline();
				return;
			}
			// Any other OK result is reported as a cancel without a message. A non-OK result also
			// adds the cancel message; both are sent through success.
			try {
				resultObject.put("result","cancle");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			try {
				resultObject.put("result","cancle");
				resultObject.put("message","用户已取消");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		callbackContext.success(resultObject);
	}

	@Override
	public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) throws JSONException {
		super.onRequestPermissionResult(requestCode, permissions, grantResults);
		// Any one denied permission ends with an error before the request code is looked at.
		for (int r:grantResults)
		{
			if(r == PackageManager.PERMISSION_DENIED)
			{
				callbackContext.error("无法获取权限");
				Toast.makeText(cordova.getActivity(), "无法获取权限", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		// Code 2 repeats the upload and code 1 resumes recording in the dialog built by
		// showChooser.
		switch (requestCode){
			case 2:
				uploadVideo();
				return;
			//录像权限调用回调
			case 1:
				chooseDialog.recordVideo();
				break;
			default:
				break;
		}
	}
}
