/*
 * Performs the account network calls and local user storage behind the login presenter. Each
 * public request method builds xUtils request parameters, posts them, and reports the outcome
 * through a LoginContract.LoginCallback, often with a null user on success. Registration and code
 * requests share sendRequest, which picks how to read the JSON reply by an int request type. A
 * successful login stores the server's bean in the xUtils database opened in the constructor,
 * which loadLocalUser later queries. The token flow takes two calls: fetchToken yields a token,
 * which fetchUserInfo exchanges for the profile.
 */
package com.eldero.android.product.base.user.mvp;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.fenghj.android.utilslibrary.AppUtils;
import com.fenghj.android.utilslibrary.LogUtils;
import com.fenghj.android.utilslibrary.PreferenceUtils;
import com.eldero.android.core.AesUtil;
import com.eldero.android.core.UserInfoUtil;
import com.eldero.android.product.R;
import com.eldero.android.product.application.MyApplication;
import com.eldero.android.product.config.ApiUrlBuilder;
import com.eldero.android.product.config.AppConfig;
import com.eldero.android.product.network.HttpManager;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.common.util.MD5;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class UserModel {
    /**
     * Request-type tags passed to sendRequest to choose how a reply is read; with any other value
     * a successful reply invokes no callback.
     */
    private static int TYPE_REGISTER = 2;
    private static int TYPE_SEND_CODE = 3;
    /**
     * Database handle from the application's xUtils configuration, shared by loadLocalUser and
     * saveLocalUser.
     */
    private DbManager db;

    public UserModel(){
        db= x.getDb(MyApplication.daoConfig);
    }

    /**
     * Posts the params and maps the reply to the callback by type. Register replies pass on the
     * server's message on failure, while send-code replies use a fixed "gain code failed" text.
     * Transport errors give the register-fail text for registration and the data-error text
     * otherwise.
     */
    private void sendRequest(RequestParams params, final int type, final LoginContract.LoginCallback callback) {
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                if (TYPE_REGISTER == type) {
                    try {
                        JSONObject jsonObject=new JSONObject(result);
                        String stateresult=jsonObject.optString("result","");
                        String message=jsonObject.optString("message","");
                        // Only the exact string "true" counts as success; a missing result field
                        // defaults to "" and fails with the server's message, which may itself be
                        // empty.
                        if (stateresult!=null &&"true".equals(stateresult)) {
                            callback.onSuccess(null);
                        } else {
                            callback.onFailure(message);
                        }
                    } catch (Exception e) {
                        // A reply that is not valid JSON is reported as a failed registration
                        // rather than a data error.
                        e.printStackTrace();
                        callback.onFailure(AppUtils.getContext().getResources().getString(R.string.user_register_fail));
                    }

                } else if (TYPE_SEND_CODE == type) {
                    try {
                        JSONObject jsonObject=new JSONObject(result);
                        String stateresult=jsonObject.optString("result","");
                        // Unlike registration, a failed code request ignores any server message
                        // and shows a local string.
                        if (stateresult!=null && "true".equals(stateresult)) {
                            callback.onSuccess(null);
                        } else {
                            String message= AppUtils.getContext().getResources().getString(R.string.user_gain_code_fail);
                            callback.onFailure(message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onFailure(AppUtils.getContext().getResources().getString(R.string.data_error));
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

                // Network or server errors never reach the JSON branches above, so the message
                // depends only on the request type.
                if (TYPE_REGISTER == type) {
                    callback.onFailure(AppUtils.getContext().getResources().getString(R.string.user_register_fail));
                } else {
                    callback.onFailure(AppUtils.getContext().getResources().getString(R.string.data_error));
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Finds the first stored user whose type matches the login mode saved under "login_type",
     * defaulting to "1". Mode "1" matches type 1, "2" matches type 0, "3" matches any of 2 to 5
     * and "4" any of 1 to 5. For example, mode "3" with stored users of type 1 and 4 returns the
     * type-4 user. Any other mode or a DbException yields null.
     */
    public UserBean loadLocalUser(){
        String loginType=PreferenceUtils.getInstance().getString("login_type","1");
        try {

            if("1".equals(loginType)){
                return db.selector(UserBean.class).where("type","=",loginType).findFirst();
            }else if("2".equals(loginType)){
                return db.selector(UserBean.class).where("type","=",0).findFirst();
            }else if("3".equals(loginType)){
                return db.selector(UserBean.class).where("type","in",new int[]{2,3,4,5}).findFirst();
            }else if("4".equals(loginType)){
                return db.selector(UserBean.class).where("type","in",new int[]{1,2,3,4,5}).findFirst();
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Inserts or updates the bean's row; a DbException is only logged, so callers get no sign of
     * failure.
     */
    public void saveLocalUser(UserBean userBean){
        try {
            db.saveOrUpdate(userBean);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers a new account or changes the password, choosing the URL by isRegister. It sends
     * the bean's fields with fixed site and client ids and the device id. The password is sent as
     * the bean holds it, and the bean's code field goes out as the phone code.
     */
    public void submitUser(UserBean userBean, boolean isRegister,final LoginContract.LoginCallback callback) {
        // 注册or修改密码
        String url = isRegister ? ApiUrlBuilder.getInstance()
                .getRegisterUrl() : ApiUrlBuilder.getInstance()
                .getUpdatePasswordUrl();
        RequestParams requestParams = new RequestParams(url);
        requestParams.addBodyParameter("siteid", "1");
        requestParams.addBodyParameter("clienttype", "3");
        requestParams.addBodyParameter("uuid", AppConfig.deviceId);
        requestParams.addBodyParameter("version", "1.1.5");
        requestParams.addBodyParameter("loginid", userBean.getLoginid());
        requestParams.addBodyParameter("type", userBean.getType());
        requestParams.addBodyParameter("name", userBean.getName());
        requestParams.addBodyParameter("headurl", userBean.getHeadurl());
        requestParams.addBodyParameter("phone", userBean.getPhone());
        requestParams.addBodyParameter("password", userBean.getPassword());
        requestParams.addBodyParameter("phonecode", userBean.getCode());
        requestParams.addBodyParameter("email", userBean.getEmail());
        // One timestamp feeds both uniquecode and tokenuuid so they agree: with 1000 ms and device
        // id "abc", uniquecode is "1000" and tokenuuid is the MD5 of "1000abc".
        Date date = new Date();
        requestParams.addBodyParameter("uniquecode", date.getTime() + "");
        requestParams.addBodyParameter("tokenuuid",MD5.md5(date.getTime() + "" + AppConfig.deviceId));
        sendRequest(requestParams, TYPE_REGISTER, callback);
    }
    /**
     * Requests a verification code using a URL built from the given name; the reply is read as
     * TYPE_SEND_CODE.
     */
    public void sendVerifyCode(String userName,LoginContract.LoginCallback callback) {
        String url = ApiUrlBuilder.getInstance().buildSendCodeUrl(userName);
        RequestParams params = new RequestParams(url);
        sendRequest(params, TYPE_SEND_CODE, callback);
    }

    /**
     * Starts ShareSDK authorization for the named platform and reports the platform account as a
     * UserBean without contacting this app's server.
     */
    public void authorizePlatform(final String platform,final String type,final LoginContract.LoginCallback callback){
        Platform plat = ShareSDK.getPlatform(platform);
        // When the platform already holds a valid authorization, ShareSDK is told to clear cookies
        // on authorize.
        if (plat.isAuthValid()){
            ShareSDK.removeCookieOnAuthorize(true);
        }
        plat.SSOSetting(false);
        // The listener must be set before authorize() below, because the result is reported only
        // through it.
        plat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
                // Builds the user from the platform's stored account data; the type argument, not
                // the platform name, becomes the bean's type.
                UserBean userBean = new UserBean();
                userBean.setLoginid(platform.getDb().getUserId());
                userBean.setName(platform.getDb().get("nickname"));
                userBean.setHeadurl(platform.getDb().getUserIcon());
                userBean.setType(type);
                callback.onSuccess(userBean);
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                // Errors and cancellation both report an empty message, so the view cannot tell
                // them apart.
                callback.onFailure("");
            }

            @Override
            public void onCancel(Platform platform, int i) {
                callback.onFailure("");
            }
        });
        plat.authorize();
    }

    /**
     * Logs in with a login name, password and account type, using the same fixed fields and
     * timestamp token as submitUser.
     */
    public void login(final String loginname, String pass, final String type,final LoginContract.LoginCallback callback) {

        String url=ApiUrlBuilder.getInstance().getLoginUrl();
        RequestParams requestParams = new RequestParams(url);
        requestParams.addBodyParameter("siteid", "1");
        requestParams.addBodyParameter("clienttype", "3");
        requestParams.addBodyParameter("uuid", AppConfig.deviceId);
        requestParams.addBodyParameter("version", "1.1.5");
        requestParams.addBodyParameter("loginid", loginname);
        // Only the MD5 hash of the password is sent here.
        requestParams.addBodyParameter("password", MD5.md5(pass));
        requestParams.addBodyParameter("type", type);
        Date date=new Date();
        requestParams.addBodyParameter("uniquecode",date.getTime()+"");
        requestParams.addBodyParameter("tokenuuid", MD5.md5(date.getTime() + "" + AppConfig.deviceId));

        x.http().post(requestParams, new Callback.CommonCallback<UserBean>() {
            @Override
            public void onSuccess(UserBean result) {
                String stateresult=result.getResult();
                LogUtils.debug("==onSuccess=="+result.getHeadurl());
                // On success the bean returned by the server is stored locally and the caller
                // receives null rather than the bean, so the user must be read back via
                // loadLocalUser.
                if (stateresult!=null && "true".equals(stateresult)) {
                    saveLocalUser(result);
                    callback.onSuccess(null);
                } else {
                    callback.onFailure(result.getMessage());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callback.onFailure(AppUtils.getContext().getResources().getString(R.string.user_login_fail));
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @SuppressLint("SimpleDateFormat")
    public String getTimestamp() {
        SimpleDateFormat format_time = new SimpleDateFormat("");// 设置时间格式类型
        Date date_time = new Date();// 初始时间
        return format_time.format(date_time);
    }

    /**
     * Same as sendVerifyCode but with the login-specific send-code URL; the presenter uses it for
     * password retrieval.
     */
    public void sendEmailCode(String userName,final LoginContract.LoginCallback callback) {
        String url = ApiUrlBuilder.getInstance().buildSendCodeForLoginUrl(userName);
        RequestParams params = new RequestParams(url);
        sendRequest(params, TYPE_SEND_CODE, callback);
    }

    /**
     * First step of the token flow: posts the AES-encrypted, URL-encoded name and password. On a
     * non-empty token it returns a bean whose name is the given name and whose code field holds
     * the token.
     */
    public void fetchToken(final String name, String pass,final LoginContract.LoginCallback callback) {
        String url= ApiUrlBuilder.getInstance().getValidateTokenUrl();
        RequestParams requestParams = new RequestParams(url);
        try {
            requestParams.addBodyParameter("", URLEncoder.encode(AesUtil.encrypt(name, "")));
            requestParams.addBodyParameter("", URLEncoder.encode(AesUtil.encrypt(pass, "")));
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        requestParams.addBodyParameter("type", "0");
        requestParams.addBodyParameter("times", getTimestamp());
        HttpManager.getInstance().post(requestParams.toString(),null, new HttpManager.ResponseCallback() {
            @Override
            public void onSuccess(String obj) {
                try {
                    JSONObject jsonObject = new JSONObject(obj);
                    String token=jsonObject.optString("token","");
                    String errormsg=jsonObject.optString("errormsg","");
                    // An empty or missing token is a failure reported with the server's errormsg,
                    // which may be empty.
                    if(!TextUtils.isEmpty(token)){
                        UserBean userBean=new UserBean();
                        userBean.setName(name);
                        userBean.setCode(token);
                        callback.onSuccess(userBean);
                    }else{
                        callback.onFailure(errormsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                callback.onFailure(AppUtils.getContext().getResources().getString(R.string.user_login_fail));
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }
        });
    }

    /**
     * Second step of the token flow: posts the token with the current time in milliseconds and
     * stores the returned profile.
     */
    public void fetchUserInfo(String token,final LoginContract.LoginCallback callback){
        String url= ApiUrlBuilder.getInstance().getTokenUrl();
        RequestParams requestParams = new RequestParams(url);
        requestParams.addBodyParameter("times", (new Date()).getTime()+"");
        requestParams.addBodyParameter("toke",token);
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    // The raw reply is stored encrypted and URL-encoded before it is parsed, so it
                    // is kept even when it carries an error.
                    String mresult=URLEncoder.encode(AesUtil.encrypt(result, "YOUR_AES_KEY_16B"));
                    UserInfoUtil.saveUserInfo(mresult, 2);
                    JSONObject jsonObject = new JSONObject(result);
                    String loginname = jsonObject.optString("loginname", "");
                    String name = jsonObject.optString("name", "");
                    // Name and login name are written to preferences before errormsg is checked;
                    // on an error reply they take whatever the reply holds, or empty strings if
                    // absent.
                    PreferenceUtils.getInstance().putString("name", name);
                    PreferenceUtils.getInstance().putString("loginname", loginname);
                    String errormsg = jsonObject.optString("errormsg", "");
                    // Success means an empty or absent errormsg; the callback gets null, so the
                    // profile is available only from preferences and the saved user info.
                    if (TextUtils.isEmpty(errormsg)) {
                        callback.onSuccess(null);
                    } else {
                        callback.onFailure(errormsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callback.onFailure(AppUtils.getContext().getResources().getString(R.string.user_login_fail));
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
