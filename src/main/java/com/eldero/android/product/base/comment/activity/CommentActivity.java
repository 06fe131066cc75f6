/*
 * Shows the comment list for one item identified by the title id, resource id and ctype passed in
 * the launch intent, and lets the user praise comments and post new ones. The presenter is created
 * in initView and used both by the listeners wired in initData and by the first load in
 * initEvents, which reads the intent extras. Presenter results come back through the CommentView
 * methods below. The adapter alone holds the loaded comments, and its last item's id is the paging
 * cursor for load-more.
 */
package com.eldero.android.product.base.comment.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;

import com.fenghj.android.utilslibrary.ToastUtils;
import com.eldero.android.platform.base.BaseActivity;
import com.eldero.android.platform.widget.SingleLayoutListView;
import com.eldero.android.product.R;
import com.eldero.android.product.base.comment.adapter.CommentListAdapter;
import com.eldero.android.product.base.comment.mvp.CommentContract;
import com.eldero.android.product.base.comment.mvp.CommentPresenterImpl;
import com.eldero.android.product.base.comment.mvp.CommentResponse;
import com.eldero.android.product.view.CommentDialog;

import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * 评论页面
 */

public class CommentActivity
        extends BaseActivity<CommentContract.CommentPresenter>
        implements CommentContract.CommentView {

    //常量keys
    private static final String ARG_TITLEID = "TITLE_ID";
    private static final String ARG_RESOURCEID = "RESOURCE_ID";
    private static final String ARG_CTYPE = "CTYPE";

    //列表视图
    @ViewInject(R.id.comment_list)
    private SingleLayoutListView listView;

    @ViewInject(R.id.comment_progressbar)
    private ProgressBar progressBar;

    //无数据视图
    @ViewInject(R.id.comment_nodata)
    private View noDataView;

    //Dialog
    private CommentDialog loadingDialog;

    //数据相关字段
    private CommentListAdapter adapter;
    /**
     * Empty defaults. initEvents overwrites them with the intent extras, which come back as null
     * for any key the intent did not carry.
     */
    private String titleId = "";
    private String resourceId = "";
    private String ctype = "";

    /**
     * Puts the three values into the intent as string extras under the ARG_ keys, and initEvents
     * reads them back under the same keys.
     */
    public static void start(Activity context, String titleId, String resourceId, String ctype) {
        Intent intent = new Intent();
        intent.putExtra(ARG_TITLEID, titleId);
        intent.putExtra(ARG_RESOURCEID, resourceId);
        intent.putExtra(ARG_CTYPE, ctype);
        intent.setClass(context, CommentActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onPraiseSucceeded(int position) {
        // The position is the adapter index captured when the praise button was tapped. The
        // adapter bumps that row's count and flips its praised flag.
        adapter.markPraised(position);
    }

    @Override
    public void onLoadFinished(String value) {
        progressBar.setVisibility(View.GONE);
        listView.onRefreshComplete();

        // A non-empty value is an error message from the presenter. onRefreshed passes an empty
        // string, so no toast appears after a successful load.
        if (value != null && !"".equals(value)) {
            ToastUtils.showShortText(value);
        }
        progressBar.setVisibility(View.GONE);

        // The empty view follows the adapter's current size, so a failed or empty reload keeps
        // showing the items already loaded rather than the no-data view.
        int commentCount = adapter.getItems().size();

        //判断是否有加载内容
        if (commentCount > 0) {
            noDataView.setVisibility(View.GONE);
        } else {
            noDataView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onWriteFinished(String msg, boolean autoAudited) {
        // The dialog only exists once writeOnClick has run, hence the null check.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        // Only an auto-audited comment triggers a full reload from the first page. When
        // autoAudited is false, just the toast is shown.
        ToastUtils.showShortText(msg);

        //评论已自动审核，则刷新列表
        if (autoAudited) {
            //刷新评论列表
            presenter.loadComments(titleId, resourceId, ctype);
        }
    }

    @Override
    public void onRefreshed(List<CommentResponse.CommentItem> items) {
        // Replaces the whole list, then reuses onLoadFinished with an empty message to hide the
        // progress bar and update the empty view.
        adapter.setItems(items);
        onLoadFinished("");
    }

    @Override
    public void onLoadMoreFailed(String value) {
        // Marks the footer as failed and ends the load-more state. The rows already loaded are
        // kept.
        listView.setLoadFailed(true);
        listView.onLoadMoreComplete();
    }

    @Override
    public void onLoadMoreSucceeded(List<CommentResponse.CommentItem> items) {
        // The new items are appended at the end, so the next load-more cursor becomes the last of
        // these items.
        listView.setLoadFailed(false);
        listView.onLoadMoreComplete();
        adapter.appendItems(items);
    }

    @Override
    public void onPraiseFailed(String msg) {
        // The presenter also calls this for failed comment submissions, so it closes the comment
        // dialog as well as handling praise failures.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        ToastUtils.showShortText(msg);
    }

    @Override
    public void initView() {
        // initData's listeners and initEvents call the presenter, so they depend on it having been
        // created here first.
        presenter = new CommentPresenterImpl();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.comment_infolist;
    }

    @Override
    protected void initData() {
        //标题
        titleView.setText(R.string.comment_title);

        //是否可以加载更多
        listView.setCanLoadMore(true);
        //是否自动加载
        listView.setAutoLoadMore(true);
        //是否能刷新
        listView.setCanRefresh(true);

        //适配数据
        adapter = new CommentListAdapter(this);
        listView.setAdapter(adapter);

        //设置下拉监听
        listView.setOnRefreshListener(() -> presenter.loadComments(titleId, resourceId, ctype));

        //设置加载更多监听
        listView.setOnLoadListener(() -> {
            int commentCount = adapter.getItems().size();
            // With no items there is no last comment id to page from, so the footer is simply
            // closed without a request.
            if (commentCount > 0) {
                //获取最后一个评论id
                String lastCommentId = adapter.getItems().get(adapter.getCount() - 1).getCommentId();
                // The id of the last loaded comment is the paging cursor. With 20 rows loaded, row
                // 19's id is sent as the commentId for the next page.
                presenter.loadMoreComments(titleId, resourceId, lastCommentId, ctype);
            } else {
                listView.onLoadMoreComplete();
            }
        });

        //点赞事件
        adapter.setListener((commentId, position, isPraised) -> {
            // Already-praised rows only show a toast. Other rows send a praise request with an
            // empty resource id, type 3 and the row position, and that position comes back in
            // onPraiseSucceeded.
            if (isPraised) {
                ToastUtils.showShort(R.string.parise_already);
            } else {
                presenter.praise(commentId, "", 3, position);
            }
        });
    }

    @Override
    protected void initEvents() {
        //获取参数
        Intent intent = getIntent();
        // Without an intent the empty defaults stay, and the first load below runs with them.
        if (intent != null) {
            titleId = intent.getStringExtra(ARG_TITLEID);
            resourceId = intent.getStringExtra(ARG_RESOURCEID);
            ctype = intent.getStringExtra(ARG_CTYPE);
        }

        //加载数据
        presenter.loadComments(titleId, resourceId, ctype);
    }

    /**
     * 我要评论
     */
    public void writeOnClick(View view) {
        //弹出评论框
        loadingDialog = new CommentDialog(CommentActivity.this);
        // Each tap creates a new dialog and stores it in loadingDialog, so the write callback and
        // the failure callback can dismiss it.
        loadingDialog.show();
        loadingDialog.setListener((value) -> {
            int hintRes;
            // Empty input and whitespace-only input get different hint toasts. Only trimmed,
            // non-empty text is submitted, and it is sent with an empty address.
            if (!"".equals(value)) {
                String content = value.trim();
                if (!"".equals(content)) {
                    //网络提交评论
                    presenter.submitComment(titleId, resourceId, content, "", ctype);
                    // Returning skips the hint toast. The outcome arrives later through
                    // onWriteFinished or onPraiseFailed.
                    return;
                } else {
                    hintRes = R.string.comment_toast_two;
                }
            } else {
                hintRes = R.string.comment_toast_one;
            }
            //展示提示信息
            ToastUtils.showShort(hintRes);
        });
    }

}
