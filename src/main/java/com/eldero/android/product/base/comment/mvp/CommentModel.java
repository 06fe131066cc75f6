/*
 * Performs the comment network calls with xUtils. A GET fetches a page of comments, and its body
 * is turned into a CommentResponse by the parser bound to that class. A form POST submits a new
 * comment. Results go back through CommentContract.CommentLoadCallback; cancel and finish events
 * are ignored, so the callback hears only success or failure.
 */
package com.eldero.android.product.base.comment.mvp;

import com.fenghj.android.utilslibrary.AppUtils;
import com.eldero.android.product.R;
import com.eldero.android.product.config.ApiUrlBuilder;
import com.eldero.android.product.config.AppConfig;

import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.MD5;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 评论Model
 */
public class CommentModel {

    /**
     * type and commentid go into the URL that ApiUrlBuilder builds. The presenter passes 0 with an
     * empty id for the first page, and 1 with the last comment id for later pages.
     */
    public void loadComments(String titleId, String resourceId, String commentid, String ctype, int type,
                             final CommentContract.CommentLoadCallback callback) {
        String url = ApiUrlBuilder.getInstance().buildCommentListUrl(titleId, resourceId, commentid, ctype, type);
        RequestParams params = new RequestParams(url);
        x.http().get(params, new Callback.CommonCallback<CommentResponse>() {
            @Override
            public void onSuccess(CommentResponse commentResponse) {
                // The parser returns an empty list when there are no entries, but infolist stays
                // null when the body is not valid JSON, and that null is passed on as is.
                List<CommentResponse.CommentItem> commentItems = commentResponse.getInfolist();
                callback.onListLoaded(commentItems);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Any error is reported with the generic data_error text from resources.
                callback.onFailure(AppUtils.getContext().getResources().getString(R.string.data_error));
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
     * 网络提交评论
     */
    public void submitComment(String titleId, String resourceId, String context, String address, String lgname,
                              String ctype, final CommentContract.CommentLoadCallback callback) {
        String url = ApiUrlBuilder.getInstance().getCommentAddUrl();
        RequestParams params = new RequestParams(url);
        // Fixed site and client values, the device id and the login name go along with the comment
        // text. The activity always passes an empty address.
        params.addBodyParameter("siteid", "1");
        params.addBodyParameter("clienttype", "3");
        params.addBodyParameter("uuid", AppConfig.deviceId);
        params.addBodyParameter("version", "1.1.5");
        params.addBodyParameter("titleid", titleId);
        params.addBodyParameter("resourceid", resourceId);
        params.addBodyParameter("context", context);
        params.addBodyParameter("address", address);
        params.addBodyParameter("lgname", lgname);
        params.addBodyParameter("ctype", ctype);

        // One timestamp feeds both uniquecode and the MD5 token over timestamp plus device id, so
        // the two values match.
        Date currentDate = new Date();
        params.addBodyParameter("uniquecode", currentDate.getTime() + "");
        String tokenuuid = MD5.md5(currentDate.getTime() + "" + AppConfig.deviceId);
        params.addBodyParameter("tokenuuid", tokenuuid);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                //判断状态
                try {
                    JSONObject objectIsPass = new JSONObject(result);
                    String message;
                    // Only result equal to "true" counts as success, and then the raw autoaudit
                    // string is handed up. Anything else reports the server message, or an empty
                    // string when there is none.
                    if ("true".equals(objectIsPass.optString("result", ""))) {
                        callback.onResult(objectIsPass.optString("autoaudit", ""));
                    } else {
                        //评论失败
                        message = objectIsPass.optString("message", "");
                        if (message != null && !"".equals(message)) {
                            callback.onFailure(message);
                        } else {
                            callback.onFailure("");
                        }
                    }
                } catch (Exception e) {
                    // A body that is not JSON is only logged, so no callback fires for it.
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Transport errors report an empty message.
                callback.onFailure("");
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
