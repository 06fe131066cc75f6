/*
 * Backs a JavaScript key-value store and a per-field cipher. setItem, getItem and removeItem work
 * on one private SharedPreferences file named by prefsName. encrypt and decrypt pass every value
 * of a JSON object through CryptoUtils with the fixed key and IV fields. apply() writes
 * asynchronously, so success is reported before the change reaches disk.
 */
package com.eldero.android.jssdklib.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenghj.android.utilslibrary.CryptoUtils;
import com.eldero.android.jssdklib.BaseCordovaPlugin;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoragePlugin extends BaseCordovaPlugin {

	private final String prefsName = "jssdk_sp";
	//加密key
	private final String encryptKey = "AES_KEY_16_BYTES";
	//加密偏移量
	private final String encryptIv = "AES_IV__16_BYTES";

	/**
	 * 获取key的值
	 * @param key
	 */
	private void getItem(String key){
		SharedPreferences preferences = cordova.getActivity().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// A missing key returns the empty string, so the caller cannot tell an absent key from a
		// stored empty value.
		String value = preferences.getString(key,"");
		callbackContext.success(value);
	}

	/**
	 * 保存key对应的value
	 * @param key
	 * @param value
	 */
	private void setItem(String key,String value){
		SharedPreferences preferences = cordova.getActivity().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		preferences.edit().putString(key,value).apply();
		callbackContext.success("保存成功");
	}

	/**
	 * 移除key对应的值
	 * @param key
	 */
	private void removeItem(String key){
		SharedPreferences preferences = cordova.getActivity().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		preferences.edit().remove(key).apply();
		callbackContext.success("删除成功");
	}

	/**
	 * 加密对象中的值
	 */
	private void encryptItems(JSONObject data){
		// Values are read with getString, so numbers and booleans are encrypted as their text, and
		// the result keeps the same keys. If argument 0 was not an object, data is null; the
		// exception is then only printed and no callback is sent.
		try {
			JSONObject result = new JSONObject();
			Iterator<String> keysItr = data.keys();
			while(keysItr.hasNext()){
				String key = keysItr.next();
				String encryValue= CryptoUtils.encrypt(data.getString(key),encryptKey,encryptIv);
				result.put(key,encryValue);
			}
			callbackContext.success(result);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 对象原文
	 * @param data
	 */
	private void decryptItems(JSONObject data){
		try {
			JSONObject result = new JSONObject();
			Iterator<String> keysItr = data.keys();
			while(keysItr.hasNext()){
				String key = keysItr.next();
				// Uses the same key and IV as encryptItems. A value that fails to decrypt aborts
				// the whole object, with no callback.
				String decryptedValue= CryptoUtils.decrypt(data.getString(key),encryptKey,encryptIv);
				result.put(key,decryptedValue);
			}
			callbackContext.success(result);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected boolean execute(String action, JSONArray args) throws JSONException {
		// Each branch matches when action is a suffix of the literal name. The final return is
		// true even for unmatched actions, which get no callback.
		if ("setItem".endsWith(action)) {
			String key = args.getString(0);
			String value = args.getString(1);
			setItem(key,value);
			return true;
		}
		if ("getItem".endsWith(action)) {
			String key = args.getString(0);
			getItem(key);
			return true;
		}
		if ("removeItem".endsWith(action)) {
			String key = args.getString(0);
			removeItem(key);
			return true;
		}
		if ("encrypt".endsWith(action)) {
			JSONObject data = args.optJSONObject(0);
			encryptItems(data);
			return true;
		}
		if ("decrypt".endsWith(action)) {
			JSONObject data = args.optJSONObject(0);
			decryptItems(data);
			return true;
		}
		return true;
	}
}
