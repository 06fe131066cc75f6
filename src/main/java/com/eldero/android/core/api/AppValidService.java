/*
 * Declares a Retrofit form POST to a caller-given URL carrying the app key, secret, package name,
 * platform code, device uuid, time and sign, and returns the raw body as a String.
 */
package com.eldero.android.core.api;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * 校验应用是否有效
 */
public interface AppValidService {
    @FormUrlEncoded
    @POST
    Call<String> checkAppValid(@Url String url, @Field("appkey") String appKey, @Field("appsecret") String appSecret,
                               @Field("packagename") String packageName, @Field("platform") int platform,
                               @Field("uuid") String uuid, @Field("time") String time, @Field("sign") String sign);
}
