/*
 * Ties the splash parts together: the model reports through SplashLoadListener, the presenter
 * turns those events into SplashView calls, and the activity drives the presenter through
 * SplashPresenter.
 */
package com.eldero.android.product.base.splash;

import com.eldero.android.platform.base.BaseView;
import com.eldero.android.platform.base.Presenter;

/**
 * 启动页面契约
 */
interface SplashContract {

    /**
     * 加载监听
     */
    interface SplashLoadListener {
        void onSuccess(SplashInfo splashInfo);

        void onError();

        /**
         * Receives the path of the picture to show, or null when the server sends no picture.
         */
        void onImageReady(String picPath);

        void onSaveComplete();
    }

    interface SplashView extends BaseView {
        void showSplashInfo(SplashInfo splashInfo);

        void showSplashImage(String picPath);

        void showSaveSuccess();

        void showSaveFailed();
    }

    interface SplashPresenter extends Presenter<SplashView> {
        void loadCachedImage();

        void requestSplash();

        void saveImage();

        void cancelRequest();
    }

}
