/*
 * Records, plays and uploads voice clips for JavaScript. startVoice checks storage and
 * RECORD_AUDIO, asking for it with request code 1 when missing, and startRecording writes an MP3
 * to the music directory. stopVoice stops the recorder and uploads recordFile after a connectivity
 * check. playVoice and stopPlayVoice drive the MediaPlayer of the AudioPlayer instance. The
 * recording flag gates startVoice, and recordFile, recorder and resultObject persist between
 * calls, so stopping and uploading always act on the latest recording.
 */
package com.eldero.android.jssdklib.voice;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Environment;
import android.widget.Toast;

import com.czt.mp3recorder.MP3Recorder;
import com.fenghj.android.utilslibrary.CryptoUtils;
import com.fenghj.android.utilslibrary.FileUtils;
import com.fenghj.android.utilslibrary.LogUtils;
import com.fenghj.android.utilslibrary.NetworkUtils;
import com.eldero.android.core.JssdkConfig;
import com.eldero.android.core.api.ApiClient;
import com.eldero.android.core.api.UploadService;
import com.eldero.android.jssdklib.BaseCordovaPlugin;
import com.eldero.android.widget.audio.AudioPlayer;
import com.eldero.android.widget.audio.TimeFormatter;

import java.io.File;
import java.io.IOException;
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

public class VoicePlugin extends BaseCordovaPlugin {

	private AudioPlayer player = AudioPlayer.getInstance();
	//是否开始录音
	private boolean recording = false;
	private MP3Recorder recorder;
	private File recordFile;
	/**
	 * Starts at 1 and rises after each recorder is constructed. It only feeds the startVoice
	 * toast, so the first toast shows 1 and the next 2.
	 */
	private int recordCount = 1;

	private JSONObject resultObject = new JSONObject();

	/**
	 * 播放语音
	 * @param voicePath
	 */
	private void startPlayback(String voicePath) {
		// A null or empty path answers success with a message and plays nothing.
		if (voicePath == null || "".equals(voicePath)){
			callbackContext.success("没有音频");
			return;
		}
		try {
			// reset returns the MediaPlayer to idle, which setDataSource requires, and stops any
			// clip still playing.
			player.mediaPlayer.reset();
			player.mediaPlayer.setDataSource(voicePath);
			player.mediaPlayer.prepareAsync();
			player.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				//准备完毕之后调用该方法，开始播放音轨
				public void onPrepared(MediaPlayer mp) {
					player.mediaPlayer.start();
					// Success carries the formatted duration and is sent only once prepared. An
					// IOException from setDataSource is printed and no callback is sent.
					String duration = TimeFormatter.formatDuration(player.mediaPlayer.getDuration());
					callbackContext.success(duration);
				}
			});
			player.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				//播放音轨完毕之后调用该方法，重置播放器
				public void onCompletion(MediaPlayer mp) {
					player.mediaPlayer.reset();
				}
			});
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 检查录音权限并开始录音
	 */
	private void checkAndRecord(){
		// Without mounted external storage only a toast is shown and no callback is sent.
		if(!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			Toast.makeText(cordova.getActivity(), "SD卡不存在，请插入SD卡！", Toast.LENGTH_SHORT).show();
			return;
		}
		//判断是否有录音权限
		if(!cordova.hasPermission(Manifest.permission.RECORD_AUDIO)) {
			// The answer arrives in onRequestPermissionResult with code 1, which calls
			// startRecording.
			recording = false;
			cordova.requestPermission(this, 1, Manifest.permission.RECORD_AUDIO);
			return;
		}
		startRecording();
	}

	/**
	 * 执行录音
	 */
	private void startRecording(){
		recording = true;
		try {
			// Math.random()*100 truncated gives 0 to 99 after the timestamp, so two recordings
			// with the same stamp differ unless the numbers collide.
			int randomcode = (int)(Math.random() * 100);
			recordFile = new File(FileUtils.getDirPath(Environment.DIRECTORY_MUSIC) + File.separator,
					TimeFormatter.getTimeStamp() + "-" + randomcode + ".mp3");
			recorder = new MP3Recorder(recordFile);
			recordCount ++;
			// Success is sent before recorder.start(), so if start fails recording is reset but
			// the caller has already been told it began.
			callbackContext.success("开始录音");
			recorder.start();
		} catch (Exception e) {
			recording = false;
			e.printStackTrace();
		}
	}

	/**
	 * 停止录音
	 */
	private void stopRecording() {
		// If no file exists, stopVoice does nothing, sends no callback and leaves recording
		// unchanged.
		if(recordFile!=null&&recordFile.exists()){
			recording = false;
			recorder.stop();
			uploadIfOnline();
		}
	}

	/**
	 * 停止播音
	 */
	private void stopPlayback() {
		player.mediaPlayer.reset();
	}

	/**
	 * 上传音频文件
	 */
	//上传-Retrofit-网络请求
	private void uploadAudio(){
		long t = System.currentTimeMillis();
		// The same t is both signed and sent as the timestamp field.
		String sign = CryptoUtils.sign(t + "SIGN_SECRET_PLACEHOLDER");
		UploadService service = ApiClient.intance.create(UploadService.class);
		Map<String, RequestBody> params = new HashMap<>();
		if(recordFile!=null && recordFile.exists()){
			RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), recordFile);
			// Same part-name form as the video upload, with the part named audiofile. With no file
			// the request is sent without a file part.
			params.put("audiofile\"; filename=\""+recordFile.getName(), fileBody);
		}
		Call<String> call = service.upload(JssdkConfig.uploadUrl, "APP_ID_PLACEHOLDER", String.valueOf(t), sign, params);
		call.enqueue(new Callback<String>() {
			@Override
			public void onResponse(Call<String> call, Response<String> response) {
				try {
					LogUtils.debug("==onResponse=="+response.body());
					// A null body becomes "null" and fails to parse. A result other than "true" or
					// "false" sends no callback.
					JSONObject responseJson = new JSONObject(String.valueOf(response.body()));
					String result = responseJson.optString("result", "false");
					String audioPath = responseJson.optString("voicejson","");
					if ("true".equals(result)){
						resultObject.put("result","true");
						resultObject.put("picPath","");
						resultObject.put("videoPath","");
						resultObject.put("audioPath",audioPath);
						callbackContext.success(resultObject);
					}else if ("false".equals(result)){
						callbackContext.error("音频保存到云端失败！");
						Toast.makeText(cordova.getActivity(), "音频保存到云端失败！", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					callbackContext.error("音频保存到云端失败！");
				}
			}

			@Override
			public void onFailure(Call<String> call, Throwable t) {
				LogUtils.debug("==onFailure=="+t);
				callbackContext.error("音频保存到云端失败！");
				Toast.makeText(cordova.getActivity(), "音频保存到云端失败！", Toast.LENGTH_SHORT).show();
			}
		});

	}

	/**
	 * 判断网络是否正常，如果正常则上传音频
	 */
	public void uploadIfOnline() {
		boolean networkConnected = NetworkUtils.isConnected();
		if(!networkConnected){
			callbackContext.error("网络连接异常！");
			Toast.makeText(cordova.getActivity(), "网络连接异常！", Toast.LENGTH_SHORT).show();
			return;
		}
		uploadAudio();
	}

	@Override
	protected boolean execute(String action, JSONArray args) throws JSONException {
		if ("startVoice".endsWith(action)) {
			// Prevents a second recorder while one runs. The flag is set by startRecording and
			// cleared by a stop, a failed start, a missing permission or onDestroy.
			if(!recording){
				Toast.makeText(cordova.getActivity(), "第" + recordCount + "次录音！", Toast.LENGTH_SHORT).show();
				checkAndRecord();
			}else{
				Toast.makeText(cordova.getActivity(), "正在录音！", Toast.LENGTH_SHORT).show();
			}
			return true;
		}
		if ("stopVoice".endsWith(action)) {
			stopRecording();
			return true;
		}
		if ("playVoice".endsWith(action)) {
			String voicePath = args.getString(0);
			startPlayback(voicePath);
			return true;
		}
		if ("stopPlayVoice".endsWith(action)) {
			stopPlayback();
			return true;
		}
		return false;
	}

	@Override
	public void onDestroy() {
		// A recorder still running at destruction is stopped. Its file is kept but not uploaded.
		if(recordFile!=null&&recordFile.exists()&&recorder!=null){
			recorder.stop();
		}
		recording = false;
		super.onDestroy();
	}

	@Override
	public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) throws JSONException {
		super.onRequestPermissionResult(requestCode, permissions, grantResults);
		for (int r:grantResults)
		{
			if(r == PackageManager.PERMISSION_DENIED)
			{
				callbackContext.error("无法获取权限");
				Toast.makeText(cordova.getActivity(), "无法获取权限", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		// Code 1 is the request made in checkAndRecord, so granting it starts recording; code 2
		// uploads the current recordFile.
		switch (requestCode){
			case 2:
				uploadAudio();
				return;
			//录音权限调用回调
			case 1:
				startRecording();
				break;
			default:
				break;
		}
	}
}
