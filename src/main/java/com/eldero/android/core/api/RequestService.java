/*
 * Declares the two Retrofit calls that forward requests to arbitrary URLs and return the responses
 * as raw Strings.
 */
package com.eldero.android.core.api;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * 网页发起的请求：GET带查询参数，POST带表单参数
 */
public interface RequestService {
    @GET
    Call<String> request(@Url String url, @QueryMap Map<String, String> query);

    /**
     * Query entries are appended to the URL while body entries are form-encoded, so one call can
     * carry both.
     */
    @FormUrlEncoded
    @POST
    Call<String> requestWithBody(@FieldMap Map<String, String> body, @Url String url, @QueryMap Map<String, String> query);
}
