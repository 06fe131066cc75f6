/*
 * Declares the Retrofit call that posts a form to a caller-given URL and returns the raw response
 * body as a String.
 */
package com.eldero.android.core.api;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * 用用户信息换取票据
 */
public interface ApiService {
    /**
     * Each userInfo entry becomes its own form field, beside appid, time and sign.
     */
    @FormUrlEncoded
    @POST
    Call<String> getTicket(@Url String url, @FieldMap Map<String, String> userInfo, @Field("appid") String appid,
                           @Field("time") String time, @Field("sign") String sign);
}
