/*
 * Handles login-related JS actions: third-party login and logout through ShareSDK platforms, the
 * app's own login screen, and reading, clearing or exchanging the stored user info for a ticket.
 * The logged-in state is the string decrypted by UserInfoCrypt, and an empty value means not
 * logged in. loginApp opens an Activity named in manifest meta-data and continues in
 * onActivityResult, which on success falls into getTicket. getTicket either returns the stored
 * string or, when the preference type is 1, sends an asynchronous ticket request whose response
 * becomes the answer. Results are plain strings or JSON sent through the inherited
 * callbackContext.
 */
package com.eldero.android.jssdklib.login;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;

import com.fenghj.android.utilslibrary.HashUtils;
import com.fenghj.android.utilslibrary.PreferenceUtils;
import com.eldero.android.core.api.ApiClient;
import com.eldero.android.core.api.ApiService;
import com.eldero.android.core.JssdkConfig;
import com.eldero.android.core.UserInfoUtil;
import com.eldero.android.core.UserInfoCrypt;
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

public class LoginPlugin extends BaseCordovaPlugin{
        /**
         * Request code passed to startActivityForResult in startAppLogin and matched in
         * onActivityResult, so results from other Activities are ignored here.
         */
        final int app_REQUEST_CODE = 1122;

        /**
         * 第三方登陆
         * @param platFormName
         */
        private void loginWithPlatform(String platFormName){
            Platform plat = ShareSDK.getPlatform(platFormName);
            // An unknown platform name returns here and no JS callback is sent.
            if(plat == null){
                return;
            }
            // A still-valid earlier authorization is removed first, so authorize() below asks the
            // user again instead of reusing the old account.
            if(plat.isAuthValid()){
                plat.removeAccount(true);
                ShareSDK.removeCookieOnAuthorize(true);
            }

            plat.SSOSetting(false);
            // The JS callback for these login actions is answered only from this listener: user
            // fields on completion, and an error string on failure or cancel.
            plat.setPlatformActionListener(new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                    try {
                        JSONObject json = new JSONObject();
                        json.put("userId", platform.getDb().getUserId());
                        json.put("userName", platform.getDb().getUserName());
                        json.put("userIcon", platform.getDb().getUserIcon());
                        // Only the user name is kept in the user_info preferences, and
                        // logoutPlatform removes the same key.
                        PreferenceUtils.of("user_info").put("userinfo",platform.getDb().getUserName());
                        callbackContext.success(json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Platform platform, int i, Throwable throwable) {
                    callbackContext.error("登录失败");
                }

                @Override
                public void onCancel(Platform platform, int i) {
                    callbackContext.error("取消登录");
                }
            });
            plat.authorize();
        }

        /**
         * 启动应用在meta-data中配置的登录Activity
         */
        private void startAppLogin(){
            // A non-empty decrypted user info counts as logged in, so no login screen opens.
            String userstr = UserInfoCrypt.getDecryptedUserInfo();
            if(!TextUtils.isEmpty(userstr)){
                callbackContext.success("已登录");
                return;
            }
            Intent intent = new Intent();
            String loginClassName = "";
            // If the package lookup fails, loginClassName stays "" and the check below answers
            // "未登录".
            try {
                // 读取HANWEBJSSDK_LOGINCLASSMAME的元素值
                loginClassName = cordova.getActivity().getPackageManager().getApplicationInfo(
                        cordova.getActivity().getPackageName(), PackageManager.GET_META_DATA)
                        .metaData.getString("HANWEBJSSDK_LOGINCLASSMAME");
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // With no class name configured there is nothing to start, so the call ends here as
            // not logged in.
            if(!"".equals(loginClassName) && loginClassName != null){
                intent.setComponent(new ComponentName(cordova.getActivity().getPackageName(), loginClassName));
            }else{
                callbackContext.success("未登录");
                return;
            }
            // Passing this plugin routes the result back to onActivityResult below, tagged with
            // app_REQUEST_CODE.
            cordova.startActivityForResult(this,intent, app_REQUEST_CODE);
        }

        /**
         * 注销第三方登录
         * @param platFormName
         */
        private void logoutPlatform(String platFormName) {
            Platform plat = ShareSDK.getPlatform(platFormName);
            if(plat == null){
                return;
            }
            // Only a valid authorization is removed, and in both cases no JS callback is sent.
            if(plat.isAuthValid()){
                plat.removeAccount(true);
                ShareSDK.removeCookieOnAuthorize(true);
                PreferenceUtils.of("user_info").remove("userinfo");
            }
        }
        
    /**
     * Flattens the top level of a JSON object into string values with String.valueOf, so nested
     * values become their JSON text. For example, {"id":5,"org":{"n":1}} gives id="5" and
     * org="{"n":1}". Text that is not a JSON object gives an empty map instead of an exception,
     * and a key whose value cannot be read is skipped.
     */
    private Map<String,String> parseJsonToMap(String string){
        Map<String, String> tmpMap = new HashMap<String,String>();
        try {
            JSONObject json = new JSONObject(string);
            Iterator<String> iterator = json.keys();
            while(iterator.hasNext()){
                try{
                    String key = iterator.next();
                    tmpMap.put(key, String.valueOf(json.get(key)));
                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return tmpMap;
    }

    /**
     * 登出
     */
    private void logoutUser(){
        // Both branches answer success, and only the message tells JS whether anything was
        // cleared.
        String userstr = UserInfoCrypt.getDecryptedUserInfo();
        if(TextUtils.isEmpty(userstr)){
            callbackContext.success("暂无用户登录信息");
        }else{
            UserInfoUtil.clearUserInfo();
            callbackContext.success("注销成功");
        }
    }

    /**
     * 获取登录信息，未登录返回"未登录"
     */
    private void getUserInfo(){
        // The decrypted string is returned unchanged.
        String userstr = UserInfoCrypt.getDecryptedUserInfo();
        if(TextUtils.isEmpty(userstr)){
            callbackContext.success("未登录");
        }else{
            callbackContext.success(userstr);
        }
    }

    /**
     * 获取票据,未登录返回"未登录"
     */
    private void getTicket(){
        String userstr = UserInfoCrypt.getDecryptedUserInfo();
        if(TextUtils.isEmpty(userstr)){
            callbackContext.success("未登录");
        }else{
            // Type defaults to 1 when it was never stored, which takes the network path. Any other
            // type answers with the stored user info instead of a ticket.
            int type = PreferenceUtils.of("user_info").getInt("type",1);
            if(type == 1){
                // requestTicket answers callbackContext later, from the Retrofit callback.
                requestTicket();
            }else{
                callbackContext.success(userstr);
            }
        }
    }

    /**
     * 以登录信息请求票据接口
     */
    public void requestTicket(){
        // One millisecond timestamp is both hashed into the sign and sent as the time parameter. Both
        // must come from this single value, or the sign and the time will not match.
        long time = System.currentTimeMillis();
        // The sign is the hash of the timestamp followed by two fixed strings. The same app id
        // string is sent again as its own parameter below.
        String sign = HashUtils.hash(time + "YOUR_SIGN_SALT" + "YOUR_APP_ID");
        String userinfostr = UserInfoCrypt.getDecryptedUserInfo();
        // requestTicket is public and may be reached without getTicket's check, so the user info
        // is checked again. An empty value returns with no answer.
        if(userinfostr == null || "".equals(userinfostr)){
            return;
        }
        // Every top-level field of the stored user info becomes a request parameter.
        Map<String,String> parmMap = parseJsonToMap(userinfostr);
        ApiService apiService = ApiClient.intance.create(ApiService.class);
        Call<String> callTicket =
                apiService.getTicket(JssdkConfig.ticketUrl, parmMap, "YOUR_APP_ID", String.valueOf(time), sign);
        // enqueue runs the request in the background, so requestTicket returns before any answer
        // is sent.
        callTicket.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The response body goes to JS unchanged. With Retrofit, body() is null for a
                // non-2xx response, which is answered as a failure.
                String body = response.body();
                if(body == null){
                    onFailure(call, null);
                    return;
                }
                callbackContext.success(body);
            }
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // On failure a toast is shown, and the JS callback gets the error.
                callbackContext.error("请求票据接口失败");
                Toast.makeText(cordova.getActivity(),"请求票据接口失败",Toast.LENGTH_SHORT).show();
            }
        });
    }

        @Override
        protected boolean execute(String action, JSONArray args) throws JSONException {

            // Several of these actions answer later, from ShareSDK, the login Activity or a
            // network callback. Returning true here only marks the action as handled.
            if ("loginSinaWeibo".equals(action)){
                loginWithPlatform(SinaWeibo.NAME);
                return true;
            }
            else if ("loginQQ".equals(action)){
                loginWithPlatform(QQ.NAME);
                return true;
            }
            else if ("logoutSinaWeibo".equals(action)){
                logoutPlatform(SinaWeibo.NAME);
                return true;
            }
            else if ("logoutQQ".equals(action)){
                logoutPlatform(QQ.NAME);
                return true;
            }
            else if ("loginApp".equals(action)){
                startAppLogin();
                return true;
            }
            else if("logout".equals(action)){
                logoutUser();
                return true;
            }else if("getUserInfo".equals(action)){
                getUserInfo();
                return true;
            }else if("getTicket".equals(action)){
                getTicket();
                return true;
            }
            // Any action not matched above returns false.
            return false;
        }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Results carrying other request codes pass through with nothing sent.
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a RESULT_OK return from the login Activity continues. Any other result (the login
        // left without signing in) answers "未登录".
        if(requestCode == app_REQUEST_CODE && resultCode == Activity.RESULT_OK){
            String userstr = UserInfoCrypt.getDecryptedUserInfo();
            if(TextUtils.isEmpty(userstr)){
                callbackContext.success("未登录");
            }else{
                // getTicket reads the user info again and, for type 1, starts the ticket request,
                // so a fresh login can answer with a ticket rather than a fixed message.
                getTicket();
            }
        }else if(requestCode == app_REQUEST_CODE){
            callbackContext.success("未登录");
        }
    }
}
