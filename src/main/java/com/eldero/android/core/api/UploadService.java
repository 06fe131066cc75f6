/*
 * Declares a Retrofit multipart POST to a caller-given URL: appid, time and sign are sent as
 * parts, and each files entry becomes a part named by its key.
 */
package com.eldero.android.core.api;

import java.util.Map;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Url;

/**
 * 上传图片、视频、音频文件
 */
public interface UploadService {
    @Multipart
    @POST
    Call<String> upload(@Url String url, @Part("appid") String appid, @Part("time") String time,
                        @Part("sign") String sign, @PartMap Map<String, RequestBody> files);
}
