/*
 * Defines the article detail roles: the view shows a loaded article with its built HTML or an
 * error, the presenter loads by resource id, and the loader callback returns either the article
 * with its HTML or a failure message.
 */
package com.eldero.android.product.base.article.presenter;

import com.eldero.android.platform.base.BaseView;
import com.eldero.android.platform.base.Presenter;
import com.eldero.android.product.base.article.mvp.ArticleInfo;

/**
 * 单篇新闻详情页约定
 * <p>
 */
public class ArticleDetailContract {

    public interface ArticleDetailView extends BaseView {
        void showArticle(ArticleInfo info, String html);
        void showError(String message);
    }

    public interface ArticleDetailPresenter extends Presenter<ArticleDetailView> {
        void loadArticle(String resourceId);
    }

    public interface ArticleLoadCallback {
        void onArticleLoaded(ArticleInfo info, String html);
        void onLoadFailed(String message);
    }

}
