/*
 * Drives refresh and load-more from touch and scroll events. dispatchTouchEvent measures a pull
 * that begins with the header row first on screen and calls refresh, onScrollStateChanged calls
 * loadMore when scrolling stops at the last position, and a footer tap calls loadMore as well. The
 * refreshing and loading flags are set before a listener is called and stay set until the caller
 * reports back through onRefreshComplete or onLoadMoreComplete; while set, they block a second
 * call. The can-flags and the listeners must be set first, because both checks require them.
 */
package com.eldero.android.platform.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、加载更多的列表：a header row shown while refreshing (a pull down from the top past 80dp refreshes) and a
 * footer row that loads the next page when the list comes to rest at its end, or when it is tapped. The header row
 * counts as position 0.
 */
public class SingleLayoutListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * These are the texts shown in the rows. The list holds their frames, so hiding a text empties
     * the row without removing it.
     */
    private final TextView headerView;
    private final TextView footerView;
    private OnRefreshListener onRefreshListener;
    private OnLoadMoreListener onLoadListener;
    /**
     * All of these start false, so neither refresh nor load-more happens until it is enabled, and
     * nothing starts out pending.
     */
    private boolean canRefresh, canLoadMore, autoLoadMore, refreshing, loading, loadFailed;
    private boolean moveToFirstItemAfterRefresh, doRefreshOnUIChanged;
    /**
     * Holds the Y of the last ACTION_DOWN in view pixels, or -1 when that gesture began away from
     * the top. It is kept until the next down.
     */
    private float downY = -1;

    public SingleLayoutListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        headerView = row(context, "正在刷新…");
        footerView = row(context, "加载更多");
        // Each row sits in a frame, so a hidden row takes no room in the list.
        LinearLayout header = new LinearLayout(context);
        header.addView(headerView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        LinearLayout footer = new LinearLayout(context);
        footer.addView(footerView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The click is set on the frame, so it still works while footerView shows the retry text.
        footer.setOnClickListener(v -> loadMore());
        // Passing false marks both rows as not selectable. The header takes position 0 and the
        // footer the last position.
        addHeaderView(header, null, false);
        addFooterView(footer, null, false);
        setOnScrollListener(this);
    }

    private TextView row(Context context, String text) {
        TextView row = new TextView(context);
        row.setGravity(Gravity.CENTER);
        row.setPadding(0, 30, 0, 30);
        row.setText(text);
        row.setVisibility(GONE);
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

    /**
     * When set, the list refreshes each time its size changes, as when it is first laid out.
     */
    public void setDoRefreshOnUIChanged(boolean doRefreshOnUIChanged) {
        this.doRefreshOnUIChanged = doRefreshOnUIChanged;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public void setOnLoadListener(OnLoadMoreListener listener) {
        onLoadListener = listener;
    }

    /**
     * A failed (or empty) last page stops the automatic load at the end; a tap on the footer still loads.
     */
    public void setLoadFailed(boolean loadFailed) {
        this.loadFailed = loadFailed;
    }

    /**
     * Shows the refreshing header without calling the listener, for a refresh the caller starts itself.
     */
    public void showRefreshing() {
        refreshing = true;
        headerView.setVisibility(VISIBLE);
    }

    public void onRefreshComplete() {
        refreshing = false;
        headerView.setVisibility(GONE);
        if (moveToFirstItemAfterRefresh) {
            // Position 0 is the header row, so this scrolls back to the very top.
            setSelection(0);
        }
    }

    public void onLoadMoreComplete() {
        loading = false;
        // loadFailed is read here, so setLoadFailed must be called before this for the footer to
        // show the retry text.
        footerView.setText(loadFailed ? "加载失败，点击重试" : "加载更多");
    }

    private void refresh() {
        if (canRefresh && !refreshing && onRefreshListener != null) {
            // refreshing is set before the listener runs, so a listener that calls
            // onRefreshComplete at once leaves the list not refreshing.
            showRefreshing();
            onRefreshListener.onRefresh();
        }
    }

    private void loadMore() {
        if (canLoadMore && !loading && onLoadListener != null) {
            loading = true;
            footerView.setText("正在加载…");
            onLoadListener.onLoadMore();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Seen here before any row takes the touch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Only a gesture that starts with position 0 first on screen can refresh. Anywhere
            // else, -1 turns off the check at ACTION_UP.
            downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
        } else if (ev.getAction() == MotionEvent.ACTION_UP && downY >= 0
                && ev.getY() - downY > 80 * getResources().getDisplayMetrics().density) {
            // The pull is measured from down to up only, and moves in between are not checked.
            // 80dp is 240 pixels at density 3.
            refresh();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (doRefreshOnUIChanged) {
            refresh();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount includes the header and footer. With 10 items the count is 12, so this fires
        // when position 11, the footer frame, is on screen; loadMore then still checks
        // canLoadMore.
        if (scrollState == SCROLL_STATE_IDLE && autoLoadMore && !loadFailed
                && getLastVisiblePosition() == getCount() - 1) {
            loadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
