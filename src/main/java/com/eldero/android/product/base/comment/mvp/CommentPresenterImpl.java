/*
 * Turns view requests into model calls and model results into CommentView callbacks. First loads
 * and load-more both go through CommentModel.loadComments but send their results to different view
 * methods. Submissions add the stored user's login name, and praise goes through PraiseModel.
 * Every callback uses the inherited view field, so a view has to be attached before any result
 * arrives.
 */
package com.eldero.android.product.base.comment.mvp;

import com.eldero.android.platform.base.BasePresenter;
import com.eldero.android.product.base.praise.PraiseCallback;
import com.eldero.android.product.base.praise.PraiseModel;
import com.eldero.android.product.base.praise.PraiseResult;
import com.eldero.android.product.base.user.mvp.UserBean;
import com.eldero.android.product.base.user.mvp.UserModel;

import java.util.List;

public class CommentPresenterImpl
        extends BasePresenter<CommentContract.CommentView>
        implements CommentContract.CommentPresenter {

    /**
     * Each presenter owns one instance of each model.
     */
    private CommentModel model = new CommentModel();
    private UserModel userModel = new UserModel();
    private PraiseModel praiseModel = new PraiseModel();

    @Override
    public void praise(String commentId, String resourceId, int type, final int position) {
        praiseModel.praise(commentId, resourceId, type, new PraiseCallback() {
            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(PraiseResult result) {
                // The position is captured from the request, so the success callback marks the
                // same row that was tapped.
                view.onPraiseSucceeded(position);
            }

            @Override
            public void onError(String msg) {
                view.onPraiseFailed(msg);
            }
        });

    }

    @Override
    public void loadComments(String titleId, String resourceId, String ctype) {
        // An empty id with type 0 asks for the first page. A null or empty list only ends loading,
        // without replacing the adapter's items.
        model.loadComments(titleId, resourceId, "", ctype, 0, new CommentContract.CommentLoadCallback() {
            @Override
            public void onResult(String autoAudit) {
            }

            @Override
            public void onListLoaded(List<CommentResponse.CommentItem> commentItems) {
                if (commentItems != null && commentItems.size() > 0) {
                    view.onRefreshed(commentItems);
                } else {
                    view.onLoadFinished("");
                }
            }

            @Override
            public void onFailure(String msg) {
                // onLoadFinished shows a non-empty failure message as a toast.
                view.onLoadFinished(msg);
            }
        });
    }

    @Override
    public void loadMoreComments(String titleId, String resourceId, String commentId, String ctype) {
        model.loadComments(titleId, resourceId, commentId, ctype, 1, new CommentContract.CommentLoadCallback() {
            @Override
            public void onResult(String autoAudit) {
            }

            @Override
            public void onListLoaded(List<CommentResponse.CommentItem> commentItems) {
                // The list is passed straight through, including an empty one.
                view.onLoadMoreSucceeded(commentItems);
            }

            @Override
            public void onFailure(String msg) {
                view.onLoadMoreFailed(msg);
            }
        });
    }

    @Override
    public void submitComment(String titleId, String resourceId, String context, String address, String ctype) {
        // Without a stored user, the comment is sent with an empty login name.
        String lgname = "";
        UserBean userBean = userModel.loadLocalUser();
        if (userBean != null) {
            lgname = userBean.getLoginid();
        }

        model.submitComment(titleId, resourceId, context, address, lgname, ctype, new CommentContract.CommentLoadCallback() {
            @Override
            public void onResult(String autoAudit) {
                // Only "true" and "false" reach the view. Any other autoaudit value produces no
                // view callback.
                if ("true".equals(autoAudit)) {
                    view.onWriteFinished("", true);
                } else if ("false".equals(autoAudit)) {
                    view.onWriteFinished("", false);
                }
            }

            @Override
            public void onListLoaded(List<CommentResponse.CommentItem> commentItems) {
            }

            @Override
            public void onFailure(String msg) {
                // Submission failures go to onPraiseFailed, which dismisses the comment dialog and
                // shows the message.
                view.onPraiseFailed(msg);
            }
        });
    }

}
