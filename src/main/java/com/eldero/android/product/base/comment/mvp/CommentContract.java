/*
 * Declares the interfaces of the comment screen's model-view-presenter split: the requests the
 * activity makes of the presenter, the view callbacks the presenter answers with, and one callback
 * type that CommentModel uses for both list loads and submissions.
 */
package com.eldero.android.product.base.comment.mvp;

import com.eldero.android.platform.base.BaseView;
import com.eldero.android.platform.base.Presenter;

import java.util.List;

/**
 * CommentLoadCallback serves two kinds of request. List loads use onListLoaded and onFailure,
 * while submissions use onResult with the raw autoaudit string plus onFailure, so each caller
 * leaves its unused method empty.
 */
public class CommentContract {

    /**
     * 数据加载回调接口
     */
    public interface CommentLoadCallback {

        /**
         * 返回结果
         */
        void onResult(String autoAudit);

        /**
         * 加载列表信息结果回调
         */
        void onListLoaded(List<CommentResponse.CommentItem> commentItems);

        /**
         * 失败回调
         */
        void onFailure(String msg);
    }

    /**
     * 通信协议
     */
    public interface CommentPresenter extends Presenter<CommentView> {
        /**
         * 点赞
         */
        void praise(String commentId, String resourceId, int type, int position);

        /**
         * 加载评论消息
         */
        void loadComments(String titleId, String resourceId, String ctype);

        /**
         * 加载更多消息
         */
        void loadMoreComments(String titleId, String resourceId, String commentId, String ctype);

        /**
         * 网络提交评论
         */
        void submitComment(String titleId, String resourceId, String context, String address, String ctype);

    }

    /**
     * 评论回调View层
     */
    public interface CommentView extends BaseView {

        /**
         * 数据刷新回调
         */
        void onRefreshed(List<CommentResponse.CommentItem> items);

        /**
         * 加载结束回调
         */
        void onLoadFinished(String msg);

        /**
         * 评论回调
         */
        void onWriteFinished(String msg, boolean autoAudited);

        /**
         * 点赞成功回调
         */
        void onPraiseSucceeded(int position);

        /**
         * 加载更多回调
         */
        void onLoadMoreSucceeded(List<CommentResponse.CommentItem> items);

        /**
         * 加载更多失败
         */
        void onLoadMoreFailed(String msg);

        /**
         * 点赞失败回调
         */
        void onPraiseFailed(String msg);
    }

}
