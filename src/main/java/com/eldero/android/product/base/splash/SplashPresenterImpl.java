/*
 * Connects the splash view to SplashModel. loadCachedImage shows the cached picture at once,
 * requestSplash forwards the model's info and image events to the view, and saveImage turns the
 * gallery copy's result into a success or failure message.
 */
package com.eldero.android.product.base.splash;

import com.eldero.android.platform.base.BasePresenter;

/**
 * 启动页面P
 */
class SplashPresenterImpl extends BasePresenter<SplashContract.SplashView> implements SplashContract.SplashPresenter {
    private SplashModel model = new SplashModel();

    @Override
    public void loadCachedImage() {
        view.showSplashImage(model.getCachedPicPath());
    }

    @Override
    public void requestSplash() {
        model.requestSplashInfo(new SplashContract.SplashLoadListener() {
            @Override
            public void onSuccess(SplashInfo splashInfo) {
                view.showSplashInfo(splashInfo);
            }

            // A failed request leaves whatever loadCachedImage already showed.
            @Override
            public void onError() {
            }

            @Override
            public void onImageReady(String picPath) {
                view.showSplashImage(picPath);
            }

            @Override
            public void onSaveComplete() {
            }
        });
    }

    @Override
    public void saveImage() {
        if (model.saveToGallery()) {
            view.showSaveSuccess();
        } else {
            view.showSaveFailed();
        }
    }

    @Override
    public void cancelRequest() {
        // Cancels only the model's most recent request.
        model.cancelRequest();
    }
}
