/*
 * Declares the requests the article screen may make of its presenter, the updates the presenter
 * may push back to the screen, and the callback through which loading results flow.
 */
package com.eldero.android.product.base.article.mvp;

import com.eldero.android.product.base.info.model.entity.InfoEntity;

/**
 * Contract between the article screen and its presenter. LoadCallback carries ArticleLoader results
 * back to the presenter.
 */
public class ArticleContract {
    public interface Presenter extends com.eldero.android.platform.base.Presenter<View> {

        void loadArticle(InfoEntity infoEntity);

        void checkFavorite(String infoId);

        void praise(String infoId, String resourceId, int type);

        void addFavorite(InfoEntity info);

        void cancelFavorite(String infoId);

        void loadInfo(String infoId);
    }

    public interface View extends com.eldero.android.platform.base.BaseView {

        void showArticle(ArticleInfo article, String htmlData);

        void showInfo(InfoEntity articleInfo);

        void showCommentCount(String commentNum);

        void showError(String message);

        void setFavorite(boolean isFavorite);

    }

    public interface LoadCallback {
        /**
         * htmlData is the complete page built for the article. onError carries either a fixed
         * network message or the parsed title id.
         */
        void onSuccess(ArticleInfo article, String htmlData);

        void onError(String message);
    }
}
