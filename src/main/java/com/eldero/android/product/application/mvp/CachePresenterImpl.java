/*
 * Connects the cache view to CacheManager: loading the size forwards the formatted string to the
 * view, and clearing triggers a fresh size load plus a success toast.
 */
package com.eldero.android.product.application.mvp;

import com.fenghj.android.utilslibrary.ToastUtils;
import com.eldero.android.product.R;

public class CachePresenterImpl extends com.eldero.android.platform.base.BasePresenter<CacheContract.CacheView> implements CacheContract.Presenter {

    private CacheManager cacheManager;

    public CachePresenterImpl() {
        cacheManager = new CacheManager();
    }

    /**
     * 获取缓存大小
     */
    @Override
    public void loadCacheSize() {
        cacheManager.getCacheSize(new CacheContract.CacheCallback() {
            @Override
            public void onSizeLoaded(String size) {
                view.showCacheSize(size);
            }

            @Override
            public void onCleared() {

            }
        });
    }

    /**
     * 清除缓存
     */
    @Override
    public void clearCache() {
        cacheManager.clearCache(new CacheContract.CacheCallback() {
            @Override
            public void onSizeLoaded(String size) {

            }

            @Override
            public void onCleared() {
                // Reloading after the clear makes the view show the new size. The toast appears at
                // once, before that asynchronous size arrives.
                loadCacheSize();
                ToastUtils.show(R.string.navigation_clearcache_success);
            }
        });
    }
}
