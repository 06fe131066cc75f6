package com.eldero.android.product.application.mvp;

import com.eldero.android.platform.base.BaseView;

public class CacheContract {

    public interface View2 extends BaseView {

        void showCacheSize(String cacheSize);
    }

    public interface Presenter extends com.eldero.android.platform.base.Presenter<View2> {

        void loadCacheSize();

        void clearCache();

    }

    public interface Callback2 {

        void onSizeLoaded(String size);

        void onCleared();
    }

}
