/*
 * Sets up the SDK at app start. It initialises the utility and sharing libraries, points
 * JssdkConfig at the given server and rebuilds its URLs, then decides whether the web view is
 * marked valid. The flag is set true at once when validation is off or for one exempt package
 * name. Otherwise the app key and secret, taken from the arguments or from manifest meta-data, are
 * sent to the validation endpoint, and the flag is set later from the reply. Until that reply
 * arrives, the flag keeps whatever value it had before.
 */
package com.eldero.android.jssdklib;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import cn.sharesdk.framework.ShareSDK;

import com.fenghj.android.utilslibrary.AppUtils;
import com.fenghj.android.utilslibrary.EncryptUtils;
import com.eldero.android.core.JssdkConfig;
import com.eldero.android.core.api.ApiClient;
import com.eldero.android.core.api.AppValidService;

import org.apache.cordova.CordovaWebViewImpl;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class JssdkInitializer {

    /**
     * Passes null credentials, so the manifest meta-data values are used if validation runs.
     */
    public static void initialize(Context context, String baseUrl){
        initialize(context, null, null, baseUrl);
    }

    /**
     * 初始化SDK，并在需要时校验应用是否有效
     */
    public static void initialize(Context context, String appKey, String appSecret, String baseUrl) {
        AppUtils.init(context);
        ShareSDK.initSDK(context);

        // Must come before updateUrls, which derives every endpoint from baseUrl; ApiClient also
        // reads baseUrl when it is first used.
        JssdkConfig.baseUrl = baseUrl;
        JssdkConfig.updateUrls();

        String packageName = context.getPackageName();
        if("com.eldero.android.toolsjssdk".equals(packageName) || !JssdkConfig.validationEnabled){
            CordovaWebViewImpl.isvalid = true;
            return;
        }
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String key;
            // A null or an empty argument both fall back to the matching manifest meta-data entry.
            if((!"".equals(appKey))&& appKey != null){
                key = appKey;
            }else {
                key = applicationInfo.metaData.getString("HANWEBJSSDK_APPKEY");
            }
            String secret;
            if((!"".equals(appSecret))&& appSecret != null){
                secret = appSecret;
            }else {
                secret = applicationInfo.metaData.getString("HANWEBJSSDK_APPSECRET");
            }

            verify(key, secret, packageName,3);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }


    private static void verify(String appKey, String appSecret, String packageName, int platform){
        final String deviceModel = "863654024080715";
        final long timestamp = System.currentTimeMillis();
        // sn is derived from the timestamp, a fixed salt and the fixed device string. The same
        // timestamp and device string are sent in the request alongside sn.
        final String sn = EncryptUtils.encrypt(timestamp + "YOUR_SIGN_SALT" + deviceModel);

        Call<String> call = ApiClient
                .intance.create(AppValidService.class)
                .checkAppValid(JssdkConfig.checkValidUrl, appKey, appSecret, packageName, platform, "863654024080715", String.valueOf(timestamp), sn);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String responsebodyStr = response.body();
                try {
                    JSONObject jsonObject = new JSONObject(responsebodyStr);
                    // Only the exact string "true" marks the app valid. A missing field, any other
                    // value, invalid JSON or a network failure all set the flag false.
                    String result = jsonObject.optString("isvalid", "false");
                    boolean isValid = "true".equals(result);
                    CordovaWebViewImpl.isvalid = isValid;
                } catch (JSONException e) {
                    e.printStackTrace();
                    CordovaWebViewImpl.isvalid = false;
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                CordovaWebViewImpl.isvalid = false;
            }
        });
    }
}
