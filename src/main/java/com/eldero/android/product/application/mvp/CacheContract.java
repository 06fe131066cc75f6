/*
 * Declares the cache screen's view and presenter, plus one callback type shared by size loading
 * and clearing; each caller implements only the method it needs.
 */
package com.eldero.android.product.application.mvp;

import com.eldero.android.platform.base.BaseView;

public class CacheContract {

    public interface CacheView extends BaseView {

        void showCacheSize(String cacheSize);
    }

    public interface Presenter extends com.eldero.android.platform.base.Presenter<CacheView> {

        void loadCacheSize();

        void clearCache();

    }

    public interface CacheCallback {

        void onSizeLoaded(String size);

        void onCleared();
    }

}
