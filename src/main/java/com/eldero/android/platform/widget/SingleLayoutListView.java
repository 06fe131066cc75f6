package com.eldero.android.platform.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、加载更多的列表：a header row shown while refreshing (a pull down from the top refreshes) and a footer
 * row that loads the next page when the list comes to rest at its end, or when it is tapped.
 */
public class SingleLayoutListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadListener {
        void onLoadMore();
    }

    public interface OnLoadMoreListener extends OnLoadListener {
    }

    private final TextView headerView;
    private final TextView footerView;
    private OnRefreshListener onRefreshListener;
    private OnLoadListener onLoadListener;
    private boolean canRefresh, canLoadMore, autoLoadMore, refreshing, loading, loadFailed, moveToFirstItemAfterRefresh, doRefreshOnUIChanged;
    private float downY = -1;

    public SingleLayoutListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        headerView = row(context, "正在刷新…");
        headerView.setVisibility(GONE);
        footerView = row(context, "加载更多");
        footerView.setVisibility(GONE);
        footerView.setOnClickListener(v -> loadMore());
        addHeaderView(headerView, null, false);
        addFooterView(footerView, null, false);
        setOnScrollListener(this);
    }

    private TextView row(Context context, String text) {
        TextView row = new TextView(context);
        row.setGravity(Gravity.CENTER);
        row.setPadding(0, 30, 0, 30);
        row.setText(text);
        return row;
    }

    public void setCanRefresh(boolean canRefresh) {
        this.canRefresh = canRefresh;
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
        footerView.setVisibility(canLoadMore ? VISIBLE : GONE);
    }

    public void setAutoLoadMore(boolean autoLoadMore) {
        this.autoLoadMore = autoLoadMore;
    }

    public void setMoveToFirstItemAfterRefresh(boolean moveToFirstItemAfterRefresh) {
        this.moveToFirstItemAfterRefresh = moveToFirstItemAfterRefresh;
    }

    public void setDoRefreshOnUIChanged(boolean doRefreshOnUIChanged) {
        this.doRefreshOnUIChanged = doRefreshOnUIChanged;
    }

    /**
     * Shows the refreshing header without calling the listener, for a refresh the caller starts itself.
     */
    public void showRefreshing() {
        refreshing = true;
        headerView.setVisibility(VISIBLE);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public void setOnLoadListener(OnLoadListener listener) {
        onLoadListener = listener;
    }

    public void setLoadFailed(boolean loadFailed) {
        this.loadFailed = loadFailed;
    }

    public void onRefreshComplete() {
        refreshing = false;
        headerView.setVisibility(GONE);
        if (moveToFirstItemAfterRefresh) {
            setSelection(0);
        }
    }

    public void onLoadMoreComplete() {
        loading = false;
        footerView.setText(loadFailed ? "加载失败，点击重试" : "加载更多");
    }

    private void loadMore() {
        if (canLoadMore && !loading && onLoadListener != null) {
            loading = true;
            footerView.setText("正在加载…");
            onLoadListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
        } else if (ev.getAction() == MotionEvent.ACTION_UP && downY >= 0
                && ev.getY() - downY > 80 * getResources().getDisplayMetrics().density
                && canRefresh && !refreshing && onRefreshListener != null) {
            refreshing = true;
            headerView.setVisibility(VISIBLE);
            onRefreshListener.onRefresh();
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && autoLoadMore && getLastVisiblePosition() == getCount() - 1) {
            loadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
