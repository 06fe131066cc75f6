package com.eldero.android.platform.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list with pull-to-refresh and load-more. Its refresh header is the list's first row, so item positions given to
 * its listeners are one more than the adapter's; the load-more footer is its last row.
 */
public class SingleLayoutListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /** How far (px) the list must be pulled down past its top to refresh. */
    private final int pullDistance;
    private final TextView header;
    private final TextView footer;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadListener;
    private boolean canRefresh, canLoadMore, autoLoadMore, loadFailed;
    private boolean moveToFirstItemAfterRefresh, doRefreshOnUIChanged;
    private boolean refreshing, loading;
    private float downY = -1;
    /** The row count when more was last asked for: a page that added nothing isn't asked for again by itself. */
    private int countAtLoad = -1;

    public SingleLayoutListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pullDistance = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
        header = row(context);
        footer = row(context);
        footer.setOnClickListener(v -> loadMore());
        addHeaderView(header, null, false);
        addFooterView(footer, null, false);
        setOnScrollListener(this);
        showHeader(0, "");
        showFooter();
    }

    private static TextView row(Context context) {
        TextView row = new TextView(context);
        row.setGravity(Gravity.CENTER);
        return row;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadListener(OnLoadMoreListener listener) {
        loadListener = listener;
    }

    public void setCanRefresh(boolean canRefresh) {
        this.canRefresh = canRefresh;
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
        showFooter();
    }

    /** Loads more by itself when the footer scrolls into sight; otherwise only a tap on the footer does. */
    public void setAutoLoadMore(boolean autoLoadMore) {
        this.autoLoadMore = autoLoadMore;
        showFooter();
    }

    /** A failed load-more waits for a tap on the footer. */
    public void setLoadFailed(boolean loadFailed) {
        this.loadFailed = loadFailed;
        showFooter();
    }

    public void setMoveToFirstItemAfterRefresh(boolean move) {
        moveToFirstItemAfterRefresh = move;
    }

    /** Refreshes once as soon as the list is shown. */
    public void setDoRefreshOnUIChanged(boolean refresh) {
        doRefreshOnUIChanged = refresh;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (doRefreshOnUIChanged && canRefresh) {
            refresh();
        }
    }

    /** Shows the refreshing header, for a refresh the caller starts itself. */
    public void showRefreshing() {
        refreshing = true;
        showHeader(pullDistance, "正在刷新…");
    }

    public void onRefreshComplete() {
        refreshing = false;
        countAtLoad = -1;
        showHeader(0, "");
        if (moveToFirstItemAfterRefresh) {
            setSelection(0);
        }
    }

    public void onLoadMoreComplete() {
        loading = false;
        showFooter();
    }

    private void refresh() {
        showRefreshing();
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    private void loadMore() {
        if (!canLoadMore || loading || refreshing || loadListener == null) {
            return;
        }
        loading = true;
        loadFailed = false;
        countAtLoad = getCount();
        showFooter();
        loadListener.onLoadMore();
    }

    private void showHeader(int height, String text) {
        header.setText(text);
        header.setPadding(0, height / 2, 0, height / 2);
        header.setVisibility(height > 0 ? VISIBLE : GONE);
    }

    private void showFooter() {
        footer.setVisibility(canLoadMore ? VISIBLE : GONE);
        footer.setText(loading ? "正在加载…" : loadFailed ? "加载失败，点击重试" : autoLoadMore ? "" : "点击加载更多");
        footer.setMinimumHeight(canLoadMore ? pullDistance * 2 / 3 : 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (canRefresh && !refreshing) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downY = getFirstVisiblePosition() == 0 ? event.getY() : -1;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (downY >= 0 && event.getY() > downY) {
                        int pulled = (int) (event.getY() - downY) / 2;
                        showHeader(pulled, pulled >= pullDistance ? "松开刷新" : "下拉刷新");
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (downY >= 0 && (event.getY() - downY) / 2 >= pullDistance) {
                        refresh();
                    } else {
                        showHeader(0, "");
                    }
                    downY = -1;
                    break;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // the footer in sight: more only when the list holds items besides its header and footer
        if (autoLoadMore && !loadFailed && totalItemCount > 2 && totalItemCount != countAtLoad
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            loadMore();
        }
    }
}
