/*
 * Talks to the feedback service: requestList fetches a page of feedback entries and parses them
 * into FeedbackItem objects, and submitFeedback posts a new message with its contact. Both send
 * the same client fields plus a tokenuuid, which is the MD5 of the request timestamp, a fixed salt
 * and the device id. Both report through FeedbackContract.FeedbackCallback. submitFeedback also
 * sends an AES-encrypted timestamp and a random nonce as headers, and encryptAes produces the
 * encrypted timestamp.
 */
package com.eldero.android.product.application.mvp;

import com.fenghj.android.utilslibrary.PreferenceUtils;
import com.fenghj.android.utilslibrary.AppUtils;
import com.eldero.android.product.R;
import com.eldero.android.product.config.ApiUrlBuilder;
import com.eldero.android.product.config.AppConfig;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.MD5;
import org.xutils.http.RequestParams;
import org.xutils.x;

class FeedbackApi {

    /**
     * Cipher
     * 默认值对应aes-128-cbc-pkcs#7
     */
    public static String encryptAes(String sSrc, String sKey) throws Exception {
        // Returns null without encrypting when the key is null or not exactly 16 characters long,
        // so callers get null rather than an exception in those cases.
        String result = null;
        if (sKey == null) {

        } else if (sKey.length() != 16) {

        } else {
            // The key string's bytes form the AES key; 16 single-byte characters give a 128-bit
            // key.
            byte[] encoded = sKey.getBytes();
            SecretKeySpec keyspec = new SecretKeySpec(encoded, "AES");
            /**Cipher提供加密和解密功能*/
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            /**初始化密码以及加解密模式*/
            // Mode：ENCRYPT_MODE和DECRYPT_MODE，
            // Key：密钥，
            // AlgorithmParameterSpec:params，针对于CBC和CTR模式的初始向量（IV）或是针对于PCES模式提供参数；
            cipher.init(Cipher.ENCRYPT_MODE, keyspec,
                    new IvParameterSpec("YOUR_AES_KEY_16B".getBytes()));
            // The ciphertext is returned as standard Base64 text.
            byte[] raw = cipher.doFinal(sSrc.getBytes());
            Base64.Encoder base64encoder = Base64.getEncoder();
            result = base64encoder.encodeToString(raw);
        }
        return result;
    }

    // 解析返回的意见反馈列表
    private ArrayList<FeedbackItem> parseList(String jsonStr) {
        // A JSONException from a malformed reply or a missing field ends parsing, but the items
        // added before it are still returned, so a bad reply gives a short or empty list.
        ArrayList<FeedbackItem> temp = new ArrayList<>();
        try {
            JSONObject objects = new JSONObject(jsonStr);
            JSONArray listarray = objects.optJSONArray("infolist");
            for (int i = 0; i < listarray.length(); i++) {
                FeedbackItem opinionbean = new FeedbackItem();
                JSONObject object = listarray.optJSONObject(i);
                opinionbean.setIid(object.getString("iid"));
                opinionbean.setSiteId(object.getString("siteid"));
                opinionbean.setContent(object.getString("content"));
                opinionbean.setContact(object.getString("contact"));
                opinionbean.setCreateTime(object.getString("createtime"));
                opinionbean.setLoginName(object.getString("loginname"));
                temp.add(opinionbean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return temp;
    }

    // 获取意见反馈列表
    void requestList(String sendTime, final int listType, final FeedbackContract.FeedbackCallback callback) {
        // The saved display name goes both into the URL builder and into the body as loginname.
        String loginName = PreferenceUtils.getInstance().getString("name");
        String url = ApiUrlBuilder.getInstance().buildFeedbackListUrl(sendTime, listType, loginName);
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("siteid", "1");
        params.addBodyParameter("clienttype", "3");
        params.addBodyParameter("uuid", AppConfig.deviceId);
        params.addBodyParameter("version", "1.1.5");
        params.addBodyParameter("loginname", loginName);
        params.addBodyParameter("sendtime", sendTime);
        // listType is 1 for the latest entries and 2 for history, as FeedbackPresenterImpl
        // chooses, and AppConfig.listPageSize is sent as page.
        params.addBodyParameter("type", listType + "");
        params.addBodyParameter("page", AppConfig.listPageSize + "");
        // One Date feeds both uniquecode and tokenuuid, so the two carry the same millisecond
        // timestamp.
        Date nd = new Date();
        params.addBodyParameter("uniquecode", "" + nd.getTime());
        params.addBodyParameter("tokenuuid", MD5.md5(
                nd.getTime() + "YOUR_TOKEN_SALT" + AppConfig.deviceId));

        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                // The reply is parsed on the callback, so a reply that cannot be parsed reaches
                // onListLoaded as an empty list rather than as an error.
                ArrayList<FeedbackItem> temp = parseList(result);
                callback.onListLoaded(temp);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Every network error is reported as the same generic server-error string.
                callback.onFailure(AppUtils.getContext().getString(R.string.server_error));
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    // 提交意见反馈
    void submitFeedback(String msg, String contactStr, final FeedbackContract.FeedbackCallback callback) {
        String loginName = PreferenceUtils.getInstance().getString("name");
        String url = ApiUrlBuilder.getInstance().getFeedbackUploadUrl();
        // The timestamp is read once and used for both the encrypted header and the nonce.
        long timestamp = System.currentTimeMillis();
        RequestParams params = new RequestParams(url);
        try {
            params.addHeader("timestamp", encryptAes("" + timestamp, "YOUR_AES_KEY_16B"));
            // The nonce is the MD5 of the timestamp plus a random 0 to 999, so two calls in the
            // same millisecond usually differ.
            params.addHeader("nonce", MD5.md5("" + (timestamp + (int) (Math.random() * 1000))));
        } catch (Exception e) {
            // If encryption throws, the headers are skipped and the request is still sent without
            // them.
            e.printStackTrace();
        }
        params.addBodyParameter("siteid", "1");
        params.addBodyParameter("clienttype", "3");
        params.addBodyParameter("uuid", AppConfig.deviceId);
        params.addBodyParameter("version", "1.1.5");
        params.addBodyParameter("loginname", loginName);
        params.addBodyParameter("content", msg);
        params.addBodyParameter("contact", contactStr);
        Date nd = new Date();
        params.addBodyParameter("uniquecode", "" + nd.getTime());
        params.addBodyParameter("tokenuuid", MD5.md5(
                nd.getTime() + "YOUR_TOKEN_SALT" + AppConfig.deviceId));
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject objects = new JSONObject(result);
                    String sbacktext = objects.optString("message", "");
                    // getString turns a JSON boolean into its text, so a true result also passes.
                    // The message, or an empty string, goes to whichever callback runs.
                    if ("true".equals(objects.getString("result"))) {
                        callback.onSuccess(sbacktext);

                    } else {
                        callback.onFailure(sbacktext);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callback.onFailure(AppUtils.getContext().getString(R.string.server_error));
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
