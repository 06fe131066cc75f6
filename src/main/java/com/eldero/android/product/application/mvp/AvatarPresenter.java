/*
 * Shrinks a chosen image, posts it as the user's head picture and, when the server reports
 * success, stores the returned URL in the local UserBean table before passing it to the view. All
 * the work starts in uploadAvatar, and the reply arrives through an xUtils HTTP callback.
 */
package com.eldero.android.product.application.mvp;

import android.graphics.Bitmap;

import com.fenghj.android.utilslibrary.BitmapUtils;
import com.fenghj.android.utilslibrary.LogUtils;
import com.fenghj.android.utilslibrary.ToastUtils;
import com.eldero.android.product.application.MyApplication;
import com.eldero.android.product.base.subscribe.mvp.SubscribeModel;
import com.eldero.android.product.base.user.mvp.UserBean;
import com.eldero.android.product.base.user.mvp.UserModel;
import com.eldero.android.product.config.ApiUrlBuilder;

import java.io.File;

import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class AvatarPresenter extends com.eldero.android.platform.base.BasePresenter<AvatarContract.AvatarView> implements AvatarContract.Presenter {

    // 数据库的操作
    private DbManager dbManager;
    // 登录请求对象
    private UserModel userApi;
    private SubscribeModel subscribeApi;

    public AvatarPresenter() {
        // The database comes from the application's shared DaoConfig, so the update below changes
        // the same UserBean rows that other screens read.
        dbManager = x.getDb(MyApplication.daoConfig);
        // 实例化登录请求对象
        userApi = new UserModel();
        subscribeApi = new SubscribeModel();
    }

    @Override
    public void uploadAvatar(final String loginId, File imgFile) {
        // A null or missing file returns silently, and the view gets no callback.
        if (imgFile == null) {
            return;
        }
        if (!imgFile.exists()) {
            return;
        }
        // The image is decoded at a reduced size bounded by 360 and 720 and written back over the
        // same file as JPEG. The upload therefore sends the smaller copy, and the picked file
        // itself is replaced.
        Bitmap tempimgbit = BitmapUtils.loadScaled(imgFile.getPath(), 360,
                720);
        BitmapUtils.saveToFile(tempimgbit, imgFile,
                Bitmap.CompressFormat.JPEG);
        String url = ApiUrlBuilder.getInstance().getUploadHeadPicUrl();
        RequestParams params = new RequestParams(url);
        // The multipart body carries the site id, the login id and the image file under headpic.
        params.addBodyParameter("siteid", "1");
        params.addBodyParameter("loginid", loginId);
        params.addBodyParameter("headpic", imgFile);
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                LogUtils.log("==onSuccess==" + result);
                // An empty reply is ignored, so the view hears nothing and its progress dialog
                // stays open.
                if (result == null || "".equals(result)) {

                    return;
                }
                try {
                    JSONObject resultObj = new JSONObject(result);
                    // Success needs a JSON true in result; headurl falls back to an empty string
                    // when the server leaves it out.
                    if (resultObj.optBoolean("result", false)) {
                        String img = resultObj.optString("headurl", "");
                        final WhereBuilder whereBuilder = WhereBuilder.b();
                        whereBuilder.and("userid", "=", loginId);
                        KeyValue avurl = new KeyValue("headurl", img);
                        // The local row whose userid matches the login id is updated before the
                        // view is told. If that update throws, the exception is printed and
                        // showAvatarUrl is never called.
                        dbManager.update(UserBean.class, whereBuilder, avurl);
                        view.showAvatarUrl(img);
                    } else {
                        // On failure the server's message is toasted, or a fixed fallback text
                        // when the server sends none.
                        ToastUtils.showText(resultObj.optString("message", "上传失败"));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network errors are only logged, and the view gets no callback.
                LogUtils.log("==onError==" + ex);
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
