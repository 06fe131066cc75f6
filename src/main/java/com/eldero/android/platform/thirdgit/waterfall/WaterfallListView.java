/*
 * Stacks a header row, a row of two equal-width vertical columns and a footer row inside one
 * scroll view. fill places adapter items into the columns on setAdapter and on every data change,
 * reusing the view already at each slot. A refresh is decided from the touch-down and touch-up
 * positions. A load is triggered by the scroll position or a footer tap. The refreshing and
 * loading flags block repeats until the matching complete method runs.
 */
package com.eldero.android.platform.thirdgit.waterfall;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ScrollView;
import android.widget.TextView;

import com.eldero.android.platform.widget.SingleLayoutListView;

/**
 * 瀑布流列表：the adapter's views in two columns, item i in column i % 2, each column as tall as its own items. Like
 * SingleLayoutListView, a header row shows while refreshing (a pull down from the top past 80dp refreshes) and a footer
 * row loads the next page when the list is scrolled to its end, or when it is tapped.
 */
public class WaterfallListView extends ScrollView {
    private static final int COLUMNS = 2;

    private final LinearLayout[] columns = new LinearLayout[COLUMNS];
    private final TextView headerView;
    private final TextView footerView;
    private ListAdapter adapter;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }
    };
    private SingleLayoutListView.OnRefreshListener onRefreshListener;
    private SingleLayoutListView.OnLoadMoreListener onLoadListener;
    private boolean canRefresh, canLoadMore, autoLoadMore, refreshing, loading, loadFailed;
    /**
     * Y of a touch-down made while scrolled to the top, or -1 when the touch began lower, which
     * rules out a refresh.
     */
    private float downY = -1;

    public WaterfallListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        headerView = row(context, "正在刷新…");
        footerView = row(context, "加载更多");
        footerView.setOnClickListener(v -> loadMore());
        LinearLayout columnRow = new LinearLayout(context);
        for (int i = 0; i < COLUMNS; i++) {
            columns[i] = new LinearLayout(context);
            columns[i].setOrientation(LinearLayout.VERTICAL);
            // Width 0 with weight 1 splits the row evenly between the columns.
            columnRow.addView(columns[i], new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(headerView);
        content.addView(columnRow);
        content.addView(footerView);
        addView(content);
    }

    private TextView row(Context context, String text) {
        TextView row = new TextView(context);
        row.setGravity(Gravity.CENTER);
        row.setPadding(0, 30, 0, 30);
        row.setText(text);
        row.setVisibility(GONE);
        return row;
    }

    public void setAdapter(ListAdapter adapter) {
        // Unregistering the old adapter stops its changes from refilling this list.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        fill();
    }

    /**
     * Item i sits in column i % COLUMNS at row i / COLUMNS; the view there is handed back to the adapter to reuse.
     */
    private void fill() {
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            // Example with five items: items 0, 2 and 4 go to column 0 at rows 0 to 2, and items 1
            // and 3 go to column 1 at rows 0 and 1.
            LinearLayout column = columns[i % COLUMNS];
            View old = column.getChildAt(i / COLUMNS);
            // old is null for a slot not yet filled, so the adapter creates a new view for it.
            View view = adapter.getView(i, old, column);
            if (view != old) {
                column.removeView(old);
                column.addView(view, i / COLUMNS);
            }
        }
        for (int c = 0; c < COLUMNS; c++) {
            // The rows column c should hold, rounded up: for five items, column 0 keeps 3 and
            // column 1 keeps 2. Extra views left by a shrunken list are removed from the end.
            int rows = (count - c + COLUMNS - 1) / COLUMNS;
            while (columns[c].getChildCount() > rows) {
                columns[c].removeViewAt(rows);
            }
        }
    }

    public void setCanRefresh(boolean canRefresh) {
        this.canRefresh = canRefresh;
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
        // The footer shows only while more pages can be loaded.
        footerView.setVisibility(canLoadMore ? VISIBLE : GONE);
    }

    public void setAutoLoadMore(boolean autoLoadMore) {
        this.autoLoadMore = autoLoadMore;
    }

    public void setOnRefreshListener(SingleLayoutListView.OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public void setOnLoadListener(SingleLayoutListView.OnLoadMoreListener listener) {
        onLoadListener = listener;
    }

    /**
     * A failed (or empty) last page stops the automatic load at the end; a tap on the footer still loads.
     */
    public void setLoadFailed(boolean loadFailed) {
        this.loadFailed = loadFailed;
    }

    public void onRefreshComplete() {
        refreshing = false;
        headerView.setVisibility(GONE);
    }

    public void onLoadMoreComplete() {
        loading = false;
        footerView.setText(loadFailed ? "加载失败，点击重试" : "加载更多");
    }

    private void loadMore() {
        // loading stays true until onLoadMoreComplete, so further scroll events at the end do not
        // start a second load.
        if (canLoadMore && !loading && onLoadListener != null) {
            loading = true;
            footerView.setText("正在加载…");
            onLoadListener.onLoadMore();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Seen here before any cell takes the touch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = getScrollY() == 0 ? ev.getY() : -1;
        } else if (ev.getAction() == MotionEvent.ACTION_UP && downY >= 0
                && ev.getY() - downY > 80 * getResources().getDisplayMetrics().density
                && canRefresh && !refreshing && onRefreshListener != null) {
            // At density 3 the finger must lift more than 240 px below where it went down.
            // refreshing then blocks another refresh until onRefreshComplete.
            refreshing = true;
            headerView.setVisibility(VISIBLE);
            onRefreshListener.onRefresh();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The end is reached when the scroll offset plus the view height reaches the content
        // height. For example, 1200 px of content in an 800 px view triggers at offset 400.
        if (autoLoadMore && !loadFailed && t + getHeight() >= getChildAt(0).getHeight()) {
            loadMore();
        }
    }
}
