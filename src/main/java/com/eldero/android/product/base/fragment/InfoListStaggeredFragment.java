/*
 * Shows one channel as a waterfall grid with pull-to-refresh and automatic load-more. newInstance
 * stores the channel id and the search flag; initEvents reads them, sets a StaggeredAdapter on the
 * WaterfallListView and wires the refresh and load-more listeners to the presenter. loadData
 * starts the first query and refresh. The presenter's InfoView callbacks fill the adapter and
 * switch between the progress bar, the no-data text and the content. Banner results and visibility
 * changes are ignored, and no item click handler is set.
 */
package com.eldero.android.product.base.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenghj.android.utilslibrary.NetworkUtils;
import com.fenghj.android.utilslibrary.ToastUtils;
import com.eldero.android.platform.base.LazyFragment;
import com.eldero.android.platform.thirdgit.waterfall.WaterfallListView;
import com.eldero.android.platform.widget.TopPromptMessage;
import com.eldero.android.product.R;
import com.eldero.android.product.base.adapter.StaggeredAdapter;
import com.eldero.android.product.base.infolist.mvp.InfoCallbacks;
import com.eldero.android.product.base.infolist.mvp.InfoListPresenter;
import com.eldero.android.product.base.info.model.entity.InfoEntity;
import com.eldero.android.product.config.AppConfig;

import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * 瀑布流fragment
 */
public class InfoListStaggeredFragment extends LazyFragment<InfoCallbacks.Presenter> implements InfoCallbacks.InfoView {

    @ViewInject(R.id.waterfall_list)
    private WaterfallListView waterfallListView;
    @ViewInject(R.id.search_rl)
    private RelativeLayout searchLayout;
    @ViewInject(R.id.list_topmessage)
    private TopPromptMessage topMessage;
    //刷新出现的进度条
    @ViewInject(R.id.info_progressbar)
    private ProgressBar progressBar;//刷新的progressbar
    @ViewInject(R.id.info_nodata_tv)
    private TextView noDataText;//无网数据


    /**
     * The single adapter behind the grid; every callback reads or fills it.
     */
    private StaggeredAdapter waterfallAdapter;
    private String resourceId;
    private int isSearch;

    /**
     * fragment创建
     */
    public static InfoListStaggeredFragment newInstance(String resourceId, int isSearch) {
        Bundle args = new Bundle();
        args.putString("RESOURCE_ID", resourceId);
        args.putInt("IS_SEARCH", isSearch);
        InfoListStaggeredFragment fragment = new InfoListStaggeredFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.infolist_staggered_fragment;
    }

    @Override
    protected void initEvents() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Keys that are missing or null read as empty strings; with no Bundle at all,
            // resourceId stays null.
            resourceId = bundle.getString("RESOURCE_ID", "");
            isSearch = bundle.getInt("IS_SEARCH", 0);
        }
        // 0 hides the search bar; any other value shows it.
        searchLayout.setVisibility(isSearch == 0 ? View.GONE : View.VISIBLE);
        //设置下拉刷新
        waterfallListView.setCanRefresh(true);
        //设置加载更多
        waterfallListView.setCanLoadMore(true);
        //设置自动加载更多
        waterfallListView.setAutoLoadMore(true);
        //设置适配器
        waterfallAdapter = new StaggeredAdapter(getActivity());
        waterfallListView.setAdapter(waterfallAdapter);

        //下拉刷新
        waterfallListView.setOnRefreshListener(() -> presenter.requestRefreshList(resourceId, AppConfig.listPageSize, false));
        //加载更多
        waterfallListView.setOnLoadListener(() -> {
            if (waterfallAdapter.getItems().size() > 0) {
                // The last item's orderId, topId and time form the cursor for the next page.
                InfoEntity infoEntity = waterfallAdapter.getItems().get(waterfallAdapter.getCount() - 1);
                String orderId = String.valueOf(infoEntity.getOrderId());
                String topId = String.valueOf(infoEntity.getTopId());
                String createdTime = infoEntity.getTime();
                presenter.requestMoreList(resourceId, topId, orderId, createdTime, 2, AppConfig.listPageSize);
            } else {
                // With nothing loaded there is no cursor, so the footer is only closed.
                waterfallListView.onLoadMoreComplete();
            }
        });
    }

    @Override
    public void initView() {
        // presenter is assigned here and then used by loadData and both listeners.
        presenter = new InfoListPresenter();
    }


    @Override
    protected void loadData() {
        progressBar.setVisibility(View.VISIBLE);
        noDataText.setVisibility(View.GONE);
        // A query call and a refresh call go out for the same channel and page size.
        presenter.queryInfoList(resourceId, AppConfig.listPageSize, false);
        presenter.requestRefreshList(resourceId, AppConfig.listPageSize, false);
    }


    @Override
    protected void onVisible() {

    }

    @Override
    public void onInvisible() {

    }

    /**
     * 加载完成
     */
    @Override
    public void onLoadComplete() {
        //设置没有更多数据
        waterfallListView.setLoadFailed(false);
        //刷新下拉状态为收起状态
        waterfallListView.onRefreshComplete();
        // The empty view shows when the adapter's list is null or empty; otherwise the content
        // shows.
        if (waterfallAdapter.getItems() == null || waterfallAdapter.getItems().size() <= 0) {
            showEmpty();
        } else {
            showContent();
        }
    }

    /**
     * 刷新失败
     */
    @Override
    public void onRefreshError() {
        if (!NetworkUtils.isConnected()) {
            ToastUtils.show(R.string.net_error);
        }
        //设置没有更多数据
        waterfallListView.setLoadFailed(false);
        // Clears the failed flag and closes the footer so that load-more can be tried again.
        waterfallListView.onLoadMoreComplete();
    }

    /**
     * 1、下拉刷新
     */
    @Override
    public void showRefreshList(List<InfoEntity> infoEntities) {
        //设置没有更多数据
        waterfallListView.setLoadFailed(false);
        waterfallListView.onRefreshComplete();
        waterfallListView.onLoadMoreComplete();
        // The adapter is read back after setItems so the empty check sees what it actually holds.
        waterfallAdapter.setItems(infoEntities);
        if (waterfallAdapter.getItems() == null || waterfallAdapter.getItems().size() <= 0) {
            showEmpty();
        } else {
            showContent();
        }
    }

    /**
     * 加载更多
     */
    @Override
    public void showMoreList(List<InfoEntity> infoEntities) {
        // A null or empty page shows a literal no-more toast and sets the load-failed flag to
        // true; a non-empty page clears it.
        if (infoEntities == null || infoEntities.size() <= 0) {
            ToastUtils.show("没有更多内容");
            waterfallListView.setLoadFailed(true);
        } else {
            waterfallListView.setLoadFailed(false);
        }
        waterfallListView.onLoadMoreComplete();
        // New items are added after the existing ones, so the next cursor comes from the new last
        // item.
        waterfallAdapter.addItems(infoEntities);
    }

    @Override
    public void showInfoList(List<InfoEntity> infoEntities) {
        // Content is shown before the items are set, whatever the list size.
        showContent();// 显示内容
        waterfallAdapter.setItems(infoEntities);
    }

    /**
     * Waterfall lists have no banner, so banner results are ignored.
     */
    @Override
    public void showBannerList(List<InfoEntity> bannerBeens) {

    }

    @Override
    public void showPromptMessage(String msg) {
        topMessage.setVisibility(View.VISIBLE);
        topMessage.showPrompt(R.color.prompt_text_color1, 0, msg, R.color.prompt_text_color2, 0);
        // The prompt hides itself 2000 ms after it is shown.
        topMessage.postDelayed(() -> topMessage.setVisibility(View.GONE), 2000);
    }

    /**
     * 无数据的情况
     */
    private void showEmpty() {
        // Only the empty state toasts when offline here; showContent does not.
        if (!NetworkUtils.isConnected()) {
            ToastUtils.show(R.string.net_error);
        }
        progressBar.setVisibility(View.GONE);
        noDataText.setVisibility(View.VISIBLE);
    }

    /**
     * 有数据的情况
     */
    private void showContent() {
        progressBar.setVisibility(View.GONE);
        noDataText.setVisibility(View.GONE);
    }
}
