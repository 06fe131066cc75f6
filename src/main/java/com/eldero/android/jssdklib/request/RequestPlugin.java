/*
 * Forwards a JavaScript "request" action to an HTTP call. execute stores the trimmed URL and two
 * JSON texts in fields, and sendRequest parses those texts into string maps. It then picks the
 * body or no-body call on RequestService, and reports the asynchronous reply through
 * callbackContext.
 */
package com.eldero.android.jssdklib.request;

import com.eldero.android.core.api.ApiClient;
import com.eldero.android.core.api.RequestService;
import com.eldero.android.jssdklib.BaseCordovaPlugin;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RequestPlugin  extends BaseCordovaPlugin {

	private String url;
	private String queryParams;
	private String bodyParams;

	/**
	 * Flattens one level of a JSON object: each value, nested objects and arrays included, becomes
	 * its String.valueOf text, so {"a":1,"b":{"c":2}} yields a="1" and b="{\"c\":2}". A key whose
	 * get throws is skipped and the loop goes on.
	 */
	private Map<String, String> jsonToMap(JSONObject object){
		Map<String,String> map = new HashMap<>();
		Iterator<String> iterator = object.keys();
		while (iterator.hasNext()){
			try {
				String key = iterator.next();
				map.put(key,String.valueOf(object.get(key)));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return map;
	}

	private void sendRequest(){
		Map<String, String> query = new HashMap<>();
		Map<String, String> body = new HashMap<>();
		try {
			// Absent or empty text leaves an empty map. Malformed JSON is printed and the request
			// is still sent; a bad body text keeps any query map already built.
			if (queryParams != null && !"".equals(queryParams)){
				JSONObject queryParamsObject = new JSONObject(queryParams);
				query = jsonToMap(queryParamsObject);
			}
			if (bodyParams != null && !"".equals(bodyParams)){
				JSONObject bodyParamsObject = new JSONObject(bodyParams);
				body = jsonToMap(bodyParamsObject);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		RequestService service = ApiClient.intance.create(RequestService.class);
		Call<String> call;
		// An empty body such as "{}" falls through to the plain request, so requestWithBody is
		// chosen only for a non-empty body map.
		if (body != null && body.size() > 0){
			call = service.requestWithBody(body,url,query);
		}else{
			call = service.request(url,query);
		}
		call.enqueue(new Callback<String>() {
			@Override
			public void onResponse(Call<String> call, Response<String> response) {
				try {
					String content = response.body();
					// A null body, as Retrofit gives for a non-success status, is reported as an
					// error.
					if (content == null){
						callbackContext.error("获取数据失败");
						return;
					}
					// The success payload is chosen by the first character: "[" gives a JSONArray,
					// "{" a JSONObject, and anything else the raw string. Text that starts like
					// JSON but fails to parse goes to the catch and is reported as an error.
					if (content.startsWith("[")){
						JSONArray object = new JSONArray(content);
						callbackContext.success(object);
					} else if (content.startsWith("{")) {
						JSONObject object = new JSONObject(content);
						callbackContext.success(object);
					} else {
						callbackContext.success(content);
					}
				}catch (Exception e){
					e.printStackTrace();
					callbackContext.error("获取数据失败");
				}
			}

			@Override
			public void onFailure(Call<String> call, Throwable t) {
				callbackContext.error("获取数据失败"+t);
			}
		});
	}

	@Override
	protected boolean execute(String action, JSONArray args) throws JSONException {
		// Matches when action is a suffix of "request", the full name included; any other action
		// returns false.
		if ("request".endsWith(action)) {
			// All three arguments are read with getString, so a missing index throws JSONException
			// out of execute before any request is made.
			url = args.getString(0).trim();
			queryParams = args.getString(1).trim();
			bodyParams = args.getString(2).trim();
			sendRequest();
			return true;
		}
		return false;
	}
}
