/*
 * Connects the favorites view to FavoriteDao. load queries the DAO and forwards a filled list or
 * an empty result straight to the view.
 */
package com.eldero.android.product.base.favorite.mvp;

import com.eldero.android.platform.base.BasePresenter;
import com.eldero.android.product.base.info.model.entity.InfoEntity;

import java.util.List;

/**
 * 收藏页面的业务处理工厂
 */

public class FavoritePresenterImpl extends BasePresenter<FavoriteContract.FavoriteView> implements FavoriteContract.FavoritePresenter {

    /**
     * Created with the presenter. It opens the shared database in its own constructor.
     */
    private FavoriteDao dao;

    public FavoritePresenterImpl() {
        dao = new FavoriteDao();
    }

    @Override
    public void load() {
        // The query is synchronous, so the view method runs before load returns. The view field
        // must already be set at that point.
        dao.query(new FavoriteContract.FavoriteListCallback() {
            @Override
            public void onLoaded(List<InfoEntity> infoEntities) {
                view.showFavorites(infoEntities);
            }

            @Override
            public void onEmpty() {
                view.showEmpty();
            }
        });
    }
}
