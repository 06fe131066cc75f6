/*
 * Screen that lists the stored favorites. The presenter is created in initView, and the list and
 * its adapter are set up in initData with refresh and paging turned off. Each time the screen
 * resumes, the presenter reloads the favorites. The presenter then either fills the adapter
 * through showFavorites or, when nothing is stored, calls showEmpty. Tapping a row routes to that
 * entry through InfoRouter.
 */
package com.eldero.android.product.base.favorite.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.eldero.android.platform.base.BaseActivity;
import com.eldero.android.platform.widget.SingleLayoutListView;
import com.eldero.android.product.R;
import com.eldero.android.product.base.adapter.InfoListAdapter;
import com.eldero.android.product.base.info.model.entity.InfoEntity;
import com.eldero.android.product.base.favorite.mvp.FavoriteContract;
import com.eldero.android.product.base.favorite.mvp.FavoritePresenterImpl;
import com.eldero.android.product.base.InfoRouter;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * 收藏的页面
 */
public class FavoriteActivity extends BaseActivity<FavoriteContract.FavoritePresenter> implements FavoriteContract.FavoriteView {

    /**
     * Injected by xUtils from the layout returned by getLayoutId.
     */
    @ViewInject(R.id.infolist)
    private SingleLayoutListView listView;
    /**
     * Created in initData. showFavorites and showEmpty both write to it, so it must exist before
     * the first load reaches the view.
     */
    private InfoListAdapter adapter;

    @Override
    public void showFavorites(List<InfoEntity> favorites) {
        adapter.setItems(favorites);
    }

    @Override
    public void initView() {
        // The presenter is only constructed here; the view is not handed to it in this class.
        presenter = new FavoritePresenterImpl();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.infolist_activity;
    }

    @Override
    protected void initData() {
        titleView.setText(R.string.favorite_title);
        //关闭下拉刷新和加载更多
        listView.setCanLoadMore(false);
        listView.setAutoLoadMore(false);
        listView.setCanRefresh(false);
        adapter = new InfoListAdapter(this);
        listView.setAdapter(adapter);

        // The click position counts one row ahead of the adapter items, so position 1 maps to item
        // 0. Without the subtraction, a tap would open the next entry and the last row would run
        // past the end of the list.
        listView.setOnItemClickListener((parent, view, position, id) -> InfoRouter.route(FavoriteActivity.this, adapter.getItems().get(position - 1), ""));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The load runs on every resume, not just once, so favorites added or removed on another
        // screen show up when the user comes back.
        presenter.load();
    }

    @Override
    protected void initEvents() {

    }

    @Override
    public void showEmpty() {
        // The adapter is cleared first so no stale rows remain above the empty placeholder.
        adapter.setItems(new ArrayList<>());
        View view = LayoutInflater.from(this).inflate(R.layout.favorite_nodata_bg, listView, false);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        ((ViewGroup) listView.getParent()).addView(view);
        listView.setEmptyView(view);
    }
}
