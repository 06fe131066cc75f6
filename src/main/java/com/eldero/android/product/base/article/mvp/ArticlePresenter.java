/*
 * Connects the article screen to its data sources: ArticleLoader for the rendered page,
 * FavoriteDao for local favorites, PraiseModel for praises and InfoListModel for entity lookups.
 * Asynchronous results are forwarded to the view inherited from BasePresenter. Favorite saves and
 * deletes return nothing to the view, so any change to the favorite display is left to the screen.
 */
package com.eldero.android.product.base.article.mvp;

import com.eldero.android.platform.base.BasePresenter;
import com.eldero.android.product.base.info.model.entity.InfoEntity;
import com.eldero.android.product.base.favorite.mvp.FavoriteDao;
import com.eldero.android.product.base.infolist.mvp.InfoCallbacks;
import com.eldero.android.product.base.infolist.mvp.InfoListModel;
import com.eldero.android.product.base.praise.PraiseCallback;
import com.eldero.android.product.base.praise.PraiseModel;
import com.eldero.android.product.base.praise.PraiseResult;

import java.util.List;

public class ArticlePresenter extends BasePresenter<ArticleContract.View> implements ArticleContract.Presenter {

    private ArticleLoader loader = new ArticleLoader();
    private FavoriteDao favorites = new FavoriteDao();   //收藏
    private PraiseModel praise = new PraiseModel();      //点赞
    private InfoListModel infoRepository = new InfoListModel();

    @Override
    public void loadArticle(InfoEntity info) {
        // Each call builds a new callback; results are passed to the view unchanged.
        loader.load(info, new ArticleContract.LoadCallback() {
            @Override
            public void onSuccess(ArticleInfo article, String htmlData) {
                view.showArticle(article, htmlData);
            }

            @Override
            public void onError(String message) {
                view.showError(message);
            }
        });
    }

    @Override
    public void checkFavorite(String infoId) {
        // A synchronous lookup whose answer goes straight to the view.
        boolean isFavorite  = favorites.isFavorite(infoId);
        view.setFavorite(isFavorite);
    }

    @Override
    public void praise(String infoId, String resourceId, int type) {
        praise.praise(infoId, resourceId, type, new PraiseCallback() {
            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(PraiseResult praiseResult) {
                String commentnum = praiseResult.getCommentnum();
                // Only a real count reaches the view: null, empty and "0" are dropped. For
                // example, "5" is shown, while "0" leaves the current display unchanged. Errors
                // and completion are ignored.
                if(commentnum!=null&&!"".equals(commentnum)&&!"0".equals(commentnum)){
                    view.showCommentCount(praiseResult.getCommentnum());
                }
            }

            @Override
            public void onError(String message) {
            }
        });
    }

    @Override
    public void addFavorite(InfoEntity info) {
        favorites.save(info);
    }

    @Override
    public void cancelFavorite(String infoId) {
        favorites.deleteByInfoId(infoId);
    }

    @Override
    public void loadInfo(String infoId) {
        // Fetches one entity by id with an empty second argument. Only onInfo and onFailed reach
        // the view; the list and message callbacks are ignored.
        infoRepository.requestInfo(infoId,"", new InfoCallbacks.InfoListCallback() {
            @Override
            public void onInfo(InfoEntity info) {
                view.showInfo(info);
            }

            @Override
            public void onFailed(String message) {
                view.showError(message);
            }

            @Override
            public void onInfoList(List<InfoEntity> infoLists) {

            }

            @Override
            public void onMessage(String message) {

            }
        });
    }
}
