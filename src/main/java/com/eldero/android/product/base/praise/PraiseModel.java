/*
 * Sends a praise request for an article or a comment and turns the answer into calls on a
 * PraiseCallback. xUtils' finish hook forwards onFinished to the callback.
 */
package com.eldero.android.product.base.praise;

import com.eldero.android.product.config.ApiUrlBuilder;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 点赞：文章（type 1）或评论（type 3）
 */
public class PraiseModel {

    /** The answer's result "true" is a success; otherwise its message tells why. */
    public void praise(String titleId, String resourceId, int type, final PraiseCallback callback) {
        RequestParams params = new RequestParams(ApiUrlBuilder.getInstance().buildGoodAddUrl(titleId, resourceId, type));
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    // Only the exact text "true" counts as success. A missing result gives "" and
                    // so an error carrying the answer's message.
                    if ("true".equals(object.optString("result", ""))) {
                        callback.onSuccess(new PraiseResult(object.optString("commentnum", "")));
                    } else {
                        callback.onError(object.optString("message", ""));
                    }
                } catch (Exception e) {
                    // An answer that cannot be parsed reports an empty message.
                    callback.onError("");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callback.onError("当前网络不给力");
            }

            // A cancellation sends no error to the callback.
            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                callback.onFinished();
            }
        });
    }
}
