/*
 * Loads one article by resource id through an ArticleLoader and passes the result to the attached
 * view. Success goes to showArticle and failure goes to showError. The presenter holds no state
 * except the loader created in the constructor.
 */
package com.eldero.android.product.base.article.presenter;

import com.eldero.android.platform.base.BasePresenter;
import com.eldero.android.product.base.article.mvp.ArticleInfo;

/**
 * 新闻文章加载
 * <p>
 */
public class ArticleDetailPresenterImpl extends BasePresenter<ArticleDetailContract.ArticleDetailView> implements ArticleDetailContract.ArticleDetailPresenter {

    private ArticleLoader loader;

    public ArticleDetailPresenterImpl() {
        loader = new ArticleLoader();
    }

    @Override
    public void loadArticle(String resourceId) {
        // A new callback is made for each call, and the view field is read only when the loader
        // answers, not when the request starts.
        loader.load(resourceId, new ArticleDetailContract.ArticleLoadCallback() {
            @Override
            public void onArticleLoaded(ArticleInfo info, String html) {
                view.showArticle(info, html);
            }

            @Override
            public void onLoadFailed(String message) {
                view.showError(message);
            }
        });
    }
}
