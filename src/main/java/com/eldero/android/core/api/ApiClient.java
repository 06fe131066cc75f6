/*
 * An enum singleton that owns one Retrofit instance with a plain-string converter and creates
 * service proxies from it.
 */
package com.eldero.android.core.api;

import com.eldero.android.core.JssdkConfig;

import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public enum ApiClient {
	intance;
    /**
     * Built when the enum is first used, so JssdkConfig.baseUrl must be set before that. If
     * baseUrl is still empty at that point, a fixed default root is used.
     */
    private Retrofit retrofit = new Retrofit.Builder()
			.baseUrl(JssdkConfig.baseUrl.isEmpty() ? "http://portal.example/" : JssdkConfig.baseUrl)
          	.addConverterFactory(ScalarsConverterFactory.create())
            .build();

	//create方法接收的是service接口
    public <T> T create(Class<T> cls){
		return retrofit.create(cls);
	}
}
