/*
 * Declares the home screen's presenter and view, plus two package-private callbacks that the
 * repository uses to return channel lists. One comes from the local database and one from the
 * network.
 */
package com.eldero.android.product.base.indexFrame.mvp;

import com.eldero.android.platform.base.BaseView;
import com.eldero.android.platform.base.Presenter;

import java.util.List;

/**
 * 首页相关的接口定义
 */
public class HomeContract {

    /**
     * loadLocal reads cached channels; loadRemote fetches them from the server.
     */
    public interface HomePresenter extends Presenter<HomeView> {

        void loadLocal();

        void loadRemote();

    }

    public interface HomeView extends BaseView {

        /**
         * isRemote is false for cached channels and true for fresh server data, so the view can
         * tell the two apart.
         */
        void showChannels(List<IndexFrameResponse.Channel> channels, boolean isRemote);

        void showError(String message);
    }

    // 下面的是回调接口

    /**
     * 首页接口回调
     */
    interface LoadCallback {
        void onSuccess(List<IndexFrameResponse.Channel> channels);

        void onError(String message);
    }

    /**
     * 本地接口回调
     */
    interface LocalCallback {
        /**
         * Used for the database read. onLoaded always gets a non-empty list.
         */
        void onLoaded(List<IndexFrameResponse.Channel> channels);

        void onEmpty();
    }

}
