/*
 * Provides helpers around the saved user session plus two small conversions. saveUserInfo and
 * clearUserInfo write and remove the user-info string and the login type in the user_info
 * preferences. getUsername reads the same entry back and expects it to be plain JSON. readStream
 * turns a stream into text, and splitToJsonArray turns a comma list into a JSON array.
 */
package com.eldero.android.core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.fenghj.android.utilslibrary.PreferenceUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserInfoUtil {
	public static String getUsername(Context context) {
		SharedPreferences sp = context.getSharedPreferences("user_info", Activity.MODE_PRIVATE);
		// A missing entry, unparsable JSON or a null username all yield an empty string, never
		// null.
		String userinfo = sp.getString("userinfo", "");
		if (TextUtils.isEmpty(userinfo)) {
			return "";
		} else {
			try {
				JSONObject jsonObject = new JSONObject(userinfo);
				if (!jsonObject.isNull("username")) {
					return jsonObject.getString("username");
				} else {
					return "";
				}
			} catch (Exception e) {
				e.printStackTrace();
				return "";
			}
		}
	}

	/**
	 * 读取输入流为字符串
	 */
	public static String readStream(InputStream is) {
		try {
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			// Copies the stream in 1 KB chunks until end of stream. The streams are closed only on
			// success, and any error returns null.
			while ((len = is.read(buffer)) != -1) {
				bo.write(buffer, 0, len);
			}
			bo.close();
			is.close();
			// The bytes are decoded with the platform default charset.
			return new String(bo.toByteArray());
		} catch (Exception e) {

			return null;
		}
	}

	public static JSONArray splitToJsonArray(String string) {
		// With no comma, split returns the whole string, so "" yields [""]. Trailing empty pieces
		// are dropped, so "a,," yields ["a"], and "a,b" gives ["a","b"].
		String[] split = string.split(",");
		JSONArray jsonArray = new JSONArray();
		for (int i = 0; i < split.length; i++) {
			jsonArray.put(split[i]);
		}
		return jsonArray;
	}

	public static void clearUserInfo() {
		PreferenceUtils.getInstance("user_info").remove("userinfo");
		PreferenceUtils.getInstance("user_info").remove("type");
	}

	public static void saveUserInfo(String userInfo,int type) {
		PreferenceUtils.getInstance("user_info").put("userinfo",userInfo);
		PreferenceUtils.getInstance("user_info").put("type",type);
	}
}
