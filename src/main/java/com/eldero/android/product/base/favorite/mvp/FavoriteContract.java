/*
 * Groups the interfaces for the favorites screen. The presenter's load drives the view's
 * showFavorites or showEmpty, and FavoriteListCallback carries the data-layer result back to the
 * presenter.
 */
package com.eldero.android.product.base.favorite.mvp;

import com.eldero.android.platform.base.BaseView;
import com.eldero.android.platform.base.Presenter;
import com.eldero.android.product.base.info.model.entity.InfoEntity;

import java.util.List;

/**
 * 收藏页面的契约接口，定义View和Presenter的交互协议
 */
public class FavoriteContract {

    /**
     * Implemented by the activity. Exactly one of its two methods is called per successful load.
     */
    public interface FavoriteView extends BaseView {
        /**
         * 显示收藏列表
         */
        void showFavorites(List<InfoEntity> favorites);

        /**
         * 数据为空
         */
        void showEmpty();
    }

    public interface FavoritePresenter extends Presenter<FavoriteView> {
        /**
         * 加载收藏列表
         */
        void load();
    }

    /**
     * Passed into FavoriteDao.query. onLoaded always gets a non-empty list; an empty or null
     * result goes to onEmpty.
     */
    public interface FavoriteListCallback {
        void onLoaded(List<InfoEntity> favorites);

        void onEmpty();
    }
}
