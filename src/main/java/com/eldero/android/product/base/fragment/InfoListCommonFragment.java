/*
 * Shows one channel as a plain pull-to-refresh list whose row adapter depends on commonType: "5"
 * uses TwoPicAdapter, and any other value uses InfoListAdapter. initEvents reads the newInstance
 * arguments, creates exactly one of the two adapters and wires the search, refresh, load-more and
 * click listeners. loadData and the listeners call the presenter, and the InfoView callbacks fill
 * the active adapter and toggle the progress bar and the no-data text. Every method that touches
 * an adapter checks commonType first, because the other adapter field stays null.
 */
package com.eldero.android.product.base.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenghj.android.utilslibrary.ClickUtils;
import com.fenghj.android.utilslibrary.NetworkUtils;
import com.fenghj.android.utilslibrary.ToastUtils;
import com.eldero.android.platform.base.LazyFragment;
import com.eldero.android.platform.widget.SingleLayoutListView;
import com.eldero.android.platform.widget.TopPromptMessage;
import com.eldero.android.product.R;
import com.eldero.android.product.base.InfoRouter;
import com.eldero.android.product.base.adapter.InfoListAdapter;
import com.eldero.android.product.base.adapter.TwoPicAdapter;
import com.eldero.android.product.base.infolist.mvp.InfoCallbacks;
import com.eldero.android.product.base.infolist.mvp.InfoListPresenter;
import com.eldero.android.product.base.info.model.entity.InfoEntity;
import com.eldero.android.product.base.search.activity.SearchInfoActivity;
import com.eldero.android.product.config.AppConfig;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * 普通列表Fragment
 */
public class InfoListCommonFragment extends LazyFragment<InfoCallbacks.Presenter> implements InfoCallbacks.InfoView {
    @ViewInject(R.id.infolist)
    private SingleLayoutListView infoListView;
    @ViewInject(R.id.search_rl)
    private RelativeLayout searchLayout;
    @ViewInject(R.id.list_topmessage)
    private TopPromptMessage topMessage;
    //刷新出现的进度条
    @ViewInject(R.id.info_progressbar)
    private ProgressBar progressBar;//刷新的progressbar
    @ViewInject(R.id.info_nodata_tv)
    private TextView noDataText;//无网数据


    private InfoListAdapter infoAdapter;
    /**
     * Only one of infoAdapter and commonAdapter is ever created, chosen by commonType in
     * initEvents.
     */
    private TwoPicAdapter commonAdapter;
    private String resourceId;
    private String commonType;//呈现类型
    private int isSearch;

    /**
     * fragment创建
     */
    public static InfoListCommonFragment newInstance(String resourceId, String commonType, int isSearch) {
        Bundle args = new Bundle();
        args.putString("RESOURCE_ID", resourceId);
        args.putString("COMMON_TYPE", commonType);
        args.putInt("IS_SEARCH", isSearch);
        InfoListCommonFragment fragment = new InfoListCommonFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.infolist_fragment;
    }

    @Override
    protected void initEvents() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Keys that are missing or null read as empty strings here; without any arguments the
            // fields stay null and isSearch stays 0.
            resourceId = bundle.getString("RESOURCE_ID", "");
            commonType = bundle.getString("COMMON_TYPE", "");
            isSearch = bundle.getInt("IS_SEARCH", 0);
        }
        searchLayout.setVisibility(isSearch == 0 ? View.GONE : View.VISIBLE);
        //设置下拉刷新
        infoListView.setCanRefresh(true);
        //设置加载更多
        infoListView.setCanLoadMore(true);
        //设置自动加载更多
        infoListView.setAutoLoadMore(true);
        //判断当前的适配器
        if ("5".equals(commonType)) {
            commonAdapter = new TwoPicAdapter(getActivity());
            infoListView.setAdapter(commonAdapter);
        } else {
            infoAdapter = new InfoListAdapter(getActivity());
            //设置适配器
            infoListView.setAdapter(infoAdapter);
        }

        //搜索栏点击事件
        searchLayout.setOnClickListener((v) -> {
            // Opens the search screen and passes the channel id as the "resourceid" extra.
            Intent intent = new Intent();
            intent.setClass(getActivity(), SearchInfoActivity.class);
            intent.putExtra("resourceid", resourceId);
            startActivity(intent);
        });
        //下拉刷新
        infoListView.setOnRefreshListener(() -> presenter.requestRefreshList(resourceId, AppConfig.listPageSize, false));
        //加载更多
        infoListView.setOnLoadListener(() -> {
            // If the active adapter is empty, the cursor values come from this new, blank
            // InfoEntity, and the request is still sent.
            InfoEntity infoEntity = new InfoEntity();
            if ("5".equals(commonType)) {
                if (commonAdapter.getItems().size() > 0) {
                    infoEntity = commonAdapter.getItems().get(commonAdapter.getItems().size() - 1);
                }
            } else {
                if (infoAdapter.getItems().size() > 0) {
                    // For InfoListAdapter the last item is located with getCount() - 1.
                    infoEntity = infoAdapter.getItems().get(infoAdapter.getCount() - 1);
                }
            }
            String orderId = String.valueOf(infoEntity.getOrderId());
            String topId = String.valueOf(infoEntity.getTopId());
            String createdTime = infoEntity.getTime();
            presenter.requestMoreList(resourceId, topId, orderId, createdTime, 2, AppConfig.listPageSize);
        });
        //条目点击
        infoListView.setOnItemClickListener((adapterView, view, i, l) -> {
            if (ClickUtils.isFastClick()) {
                return;
            }
            // Clicks route only in the InfoListAdapter mode; position 1 maps to adapter item 0,
            // since position 0 is a header row.
            if (!"5".equals(commonType)) {
                InfoRouter.route(getActivity(), infoAdapter.getItems().get(i - 1), "");
            }
        });
    }

    @Override
    public void initView() {
        presenter = new InfoListPresenter();
    }


    @Override
    protected void loadData() {
        progressBar.setVisibility(View.VISIBLE);
        noDataText.setVisibility(View.GONE);
        // Both a query call and a refresh call go out for the same channel and page size.
        presenter.queryInfoList(resourceId, AppConfig.listPageSize, false);
        presenter.requestRefreshList(resourceId, AppConfig.listPageSize, false);
    }

    @Override
    protected void onVisible() {

    }

    @Override
    public void onInvisible() {
        // Playback is released only in the InfoListAdapter mode, because infoAdapter is null in
        // mode "5".
        if (!"5".equals(commonType)) {
            JCVideoPlayer.releaseAllVideos();
            infoAdapter.pauseAudio();
        }
    }

    /**
     * 加载完成
     */
    @Override
    public void onLoadComplete() {
        // The ternary checks whichever adapter is active, so each mode judges emptiness by its own
        // items.
        if ("5".equals(commonType) ? (commonAdapter.getItems() == null || commonAdapter.getItems().size() <= 0) : (infoAdapter.getItems() == null || infoAdapter.getItems().size() <= 0)) {
            showEmpty();
        } else {
            showContent();
        }
        //设置没有更多数据
        infoListView.setLoadFailed(false);
        //刷新下拉状态为收起状态
        infoListView.onRefreshComplete();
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
        infoListView.setLoadFailed(false);
        infoListView.onLoadMoreComplete();
    }

    /**
     * 1、下拉刷新
     */
    @Override
    public void showRefreshList(List<InfoEntity> infoEntities) {
        //设置没有更多数据
        infoListView.setLoadFailed(false);
        infoListView.onRefreshComplete();
        infoListView.onLoadMoreComplete();
        if ("5".equals(commonType)) {
            // Each mode sets its own adapter and then reads it back for the empty check.
            commonAdapter.setItems(infoEntities);
            if (commonAdapter.getItems() == null || commonAdapter.getItems().size() <= 0) {
                showEmpty();
            } else {
                showContent();
            }
        } else {
            infoAdapter.setItems(infoEntities);
            if (infoAdapter.getItems() == null || infoAdapter.getItems().size() <= 0) {
                showEmpty();
            } else {
                showContent();
            }
        }

    }

    /**
     * 加载更多
     */
    @Override
    public void showMoreList(List<InfoEntity> infoEntities) {
        if (infoEntities == null || infoEntities.size() <= 0) {
            // A null or empty page shows a literal no-more toast and sets the load-failed flag to
            // true.
            ToastUtils.show("没有更多内容");
            infoListView.setLoadFailed(true);
        } else {
            infoListView.setLoadFailed(false);
        }
        infoListView.onLoadMoreComplete();
        if ("5".equals(commonType)) {
            // TwoPicAdapter takes new pages through addItems, while InfoListAdapter uses
            // appendItems.
            commonAdapter.addItems(infoEntities);
            return;
        } else {
            infoAdapter.appendItems(infoEntities);
        }
    }

    @Override
    public void showInfoList(List<InfoEntity> infoEntities) {
        // Content is shown before the items are set, whatever the list size.
        showContent();// 显示内容
        if ("5".equals(commonType)) {
            commonAdapter.setItems(infoEntities);
            return;
        }
        infoAdapter.setItems(infoEntities);
    }

    /**
     * This list type has no banner, so banner results are ignored.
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
        // Both showEmpty and showContent toast when offline.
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
        if (!NetworkUtils.isConnected()) {
            ToastUtils.show(R.string.net_error);
        }
        progressBar.setVisibility(View.GONE);
        noDataText.setVisibility(View.GONE);
    }


}
