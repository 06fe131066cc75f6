/*
 * Declares both sides of the picture-browsing screen. The presenter fetches a picture set, its
 * comment count and its collection state, and saves pictures. It reports back only through the
 * View methods. requestPictures fixes the type that the count is later asked with, so it comes
 * first.
 */
package com.eldero.android.product.base.photobrowse.mvp;

import com.eldero.android.platform.base.BaseView;
import com.eldero.android.product.base.info.model.entity.InfoEntity;

import java.util.ArrayList;

/**
 * 图片浏览约定
 */
public class PhotoBrowseContract {

    public interface Presenter extends com.eldero.android.platform.base.Presenter<View> {

        /**
         * The answer arrives through showCollectState.
         */
        void queryIsCollected(String infoId);

        /** The pictures of one info; type is its content type (1 an info), which its counts are then asked for with. */
        void requestPictures(String infoId, String resourceId, int type);

        /**
         * The count is asked with the type given to the last requestPictures call.
         */
        void requestCommentCount(String resourceId, String infoId);

        void removeCollection(String infoId);

        void addCollection(InfoEntity info);

        /** Saves the picture at url to the public pictures folder. */
        void downloadImage(String url);

        /** Saves the picture picId of the shown pictures as the share image {@code <Pictures>/share/<picId>.png}. */
        void saveShareImage(String picId, String titleText);
    }

    public interface View extends BaseView {

        /** urls holds one address per picture, in the order of the detail's pics. */
        void showPictures(PictureDetail picture, ArrayList<String> urls);

        void showCommentCount(String commentCount);

        /**
         * message is the text to show when the picture set cannot be loaded.
         */
        void onLoadFailed(String message);

        void showCollectState(boolean collected);

        void showMessage(String message);
    }
}
