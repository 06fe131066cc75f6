/*
 * Implements picture browsing with xUtils network calls and a local favorites store.
 * requestPictures fetches pic.do, parses it with Gson into detail and hands the view the picture
 * addresses. saveShareImage later looks up picture ids in that same detail, and
 * requestCommentCount reuses the type that requestPictures stored, so both depend on an earlier
 * requestPictures call. Every save goes through save, which skips a file already on disk.
 */
package com.eldero.android.product.base.photobrowse.mvp;

import android.os.Environment;

import com.eldero.android.platform.base.BasePresenter;
import com.eldero.android.product.base.favorite.mvp.FavoriteDao;
import com.eldero.android.product.base.info.model.entity.InfoEntity;
import com.eldero.android.product.config.ApiUrlBuilder;
import com.fenghj.android.utilslibrary.FileUtils;
import com.fenghj.android.utilslibrary.SDCardUtils;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 图片浏览：图集（pic.do）、评论数（infocount.do）、收藏（本地）、保存图片
 */
public class PhotoBrowsePresenter extends BasePresenter<PhotoBrowseContract.View> implements PhotoBrowseContract.Presenter {

    /**
     * favorites keeps the collection state locally, with no network call.
     */
    private FavoriteDao favorites = new FavoriteDao();
    /**
     * detail starts as an empty set, so before pictures load saveShareImage finds nothing instead
     * of failing.
     */
    private PictureDetail detail = new PictureDetail();
    /**
     * type is 1 (an info) until requestPictures replaces it.
     */
    private int type = 1;

    /** Gets the answer of url as text. */
    private void get(String url, Callback.CommonCallback<String> callback) {
        x.http().get(new RequestParams(url), callback);
    }

    /** Saves url to path, unless it is there already, and tells the view when message is given. */
    private void save(String url, String path, final String message) {
        // A file already on disk counts as saved. With a message the view is told the path;
        // without one nothing happens.
        if (FileUtils.isFileExists(path)) {
            if (message != null) {
                view.showMessage(message + path);
            }
            return;
        }
        RequestParams params = new RequestParams(url);
        // setSaveFilePath makes the answer download to that path, and the callback receives the
        // file.
        params.setSaveFilePath(path);
        x.http().get(params, new Callback.CommonCallback<File>() {
            @Override
            public void onSuccess(File result) {
                if (message != null) {
                    view.showMessage(message + result.getAbsolutePath());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Errors are shown only when a message was given. Share-image saves pass null, so
                // their failures show nothing.
                if (message != null) {
                    view.showMessage("图片保存失败");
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

    @Override
    public void queryIsCollected(String infoId) {
        view.showCollectState(favorites.isFavorite(infoId));
    }

    @Override
    public void requestPictures(String infoId, String resourceId, int type) {
        this.type = type;
        get(ApiUrlBuilder.getInstance().buildPicUrl(infoId, resourceId), new Answer() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    // A non-null "modecode" key marks a failed answer. Its "message" goes to the
                    // view instead of pictures.
                    if (!object.isNull("modecode")) {
                        view.onLoadFailed(object.optString("message", ""));
                        return;
                    }
                    // detail is replaced only after a successful parse; when parsing fails, the
                    // previous set stays.
                    detail = new Gson().fromJson(result, PictureDetail.class);
                } catch (Exception e) {
                    view.onLoadFailed("获取数据异常");
                    return;
                }
                // urls keeps the order of pics, so entry n of the list is the address of pics[n].
                ArrayList<String> urls = new ArrayList<>();
                for (PictureDetail.PictureItem item : detail.getPics()) {
                    urls.add(item.getPicurl());
                }
                view.showPictures(detail, urls);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                view.onLoadFailed("当前网络不给力");
            }
        });
    }

    @Override
    public void requestCommentCount(String resourceId, String infoId) {
        get(ApiUrlBuilder.getInstance().buildInfoCountUrl(infoId, resourceId, type), new Answer() {
            @Override
            public void onSuccess(String result) {
                try {
                    // A missing commentnum shows as "0". A body that is not JSON shows nothing.
                    view.showCommentCount(new JSONObject(result).optString("commentnum", "0"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }
        });
    }

    @Override
    public void removeCollection(String infoId) {
        favorites.deleteByInfoId(infoId);
    }

    @Override
    public void addCollection(InfoEntity info) {
        favorites.save(info);
    }

    @Override
    public void downloadImage(String url) {
        // For ".../photos/abc.jpg" the name is "abc.jpg". A url with no '/' gives lastIndexOf -1,
        // so the whole url becomes the name.
        String name = url.substring(url.lastIndexOf('/') + 1);
        save(url, SDCardUtils.getPublicDirectory(Environment.DIRECTORY_PICTURES) + "/" + name, "图片已保存至");
    }

    @Override
    public void saveShareImage(String picId, String titleText) {
        for (PictureDetail.PictureItem item : detail.getPics()) {
            if (picId != null && picId.equals(item.getPicId())) {
                // The share copy is named after the id with ".png", whatever the picture's format.
                // Every item with a matching id is saved, and save skips a file that already
                // exists.
                save(item.getPicurl(), SDCardUtils.getPublicDirectory(Environment.DIRECTORY_PICTURES) + "/share/" + picId + ".png", null);
            }
        }
    }

    /** A text answer with nothing to do on cancel and finish. */
    private abstract static class Answer implements Callback.CommonCallback<String> {
        @Override
        public void onCancelled(CancelledException cex) {
        }

        @Override
        public void onFinished() {
        }
    }
}
