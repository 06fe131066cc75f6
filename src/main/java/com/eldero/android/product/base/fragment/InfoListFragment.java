/*
 * Shows one resource's info list in a SingleLayoutListView. newInstance stores the resource id and
 * name as arguments; initEvents reads them and wires up the adapter, the footer and item clicks;
 * loadData sends both list requests to the presenter. The InfoView callbacks store each result in
 * items, hand it to the adapter and switch between the progress bar, the list and the no-data
 * text. A list of ten or more entries reveals a footer that opens the resource in
 * WrapFragmentActivity.
 */
package com.eldero.android.product.base.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenghj.android.utilslibrary.ClickUtils;
import com.fenghj.android.utilslibrary.NetworkUtils;
import com.fenghj.android.utilslibrary.StringUtils;
import com.fenghj.android.utilslibrary.ToastUtils;
import com.eldero.android.platform.base.LazyFragment;
import com.eldero.android.platform.widget.SingleLayoutListView;
import com.eldero.android.product.R;
import com.eldero.android.product.base.InfoRouter;
import com.eldero.android.product.base.WrapFragmentActivity;
import com.eldero.android.product.base.adapter.InfoListAdapter;
import com.eldero.android.product.base.infolist.mvp.InfoCallbacks;
import com.eldero.android.product.base.infolist.mvp.InfoListPresenter;
import com.eldero.android.product.base.info.model.entity.InfoEntity;
import com.eldero.android.product.config.AppConfig;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * 列表fragment
 */
public class InfoListFragment extends LazyFragment<InfoCallbacks.Presenter> implements InfoCallbacks.InfoView {

    // 列表数据
    private List<InfoEntity> items = new ArrayList<>();
    // name key
    public static String RESOURCE_NAME_KEY = "RESOURCE_NAME";
    // 数据id
    private String resourceid;
    // 数据name
    private String resourcename;
    // 底部
    private View footerView;
    // progressbar
    @ViewInject(R.id.info_progressbar)
    private ProgressBar progressBar;
    // 暂无数据的text
    @ViewInject(R.id.info_nodata_tv)
    private TextView nodataTextView;
    // 列表数据展示
    @ViewInject(R.id.infolist)
    private SingleLayoutListView listView;
    // 资讯列表adapter
    private InfoListAdapter adapter;

    /**
     * 构造方法
     * @param resourceid id数据
     * @param resourcename name数据
     * @return fragment
     */
    public static InfoListFragment newInstance(String resourceid, String resourcename) {
        Bundle bundle = new Bundle();
        bundle.putString("RESOURCE_ID", resourceid);
        bundle.putString(RESOURCE_NAME_KEY, resourcename);
        InfoListFragment fragment = new InfoListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    // 初始化底部
    private void initFooter() {
        // Inflated with the list as parent for its layout params but not attached, then added as a
        // list footer.
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_more, listView, false);
        listView.addFooterView(footerView);
    }

    // 显示更多
    private void showMore() {
        footerView.setVisibility(View.VISIBLE);
        TextView moreText = (TextView) footerView.findViewById(R.id.tv_more);
        moreText.setOnClickListener(v -> {
            // Without a resource id, the footer click does nothing.
            if (!StringUtils.isEmpty(resourceid)) {
                WrapFragmentActivity.startZt(getActivity(), resourceid, resourcename, 2, "");
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.home_infolist_fragment;
    }

    @Override
    protected void initEvents() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Missing keys fall back to ""; with no arguments at all, both fields stay null.
            resourceid = bundle.getString("RESOURCE_ID", "");
            resourcename = bundle.getString(RESOURCE_NAME_KEY, "");
        }
        // Refresh and load-more on the list are turned off; new data arrives through loadData.
        listView.setCanRefresh(false);
        listView.setCanLoadMore(false);
        listView.setAutoLoadMore(false);
        adapter = new InfoListAdapter(getActivity());
        listView.setAdapter(adapter);
        initFooter();
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (ClickUtils.isFastClick()) {
                return;
            }
            // List position 0 is not an item: position p maps to item p - 1, and the checks keep
            // that index between 0 and size - 1. For example, position 3 with 3 items opens the
            // third item.
            if (adapter != null && adapter.getItems() != null && adapter.getItems().size() >= position && position >= 1) {
                InfoRouter.route(getActivity(), adapter.getItems().get(position - 1), "");
            }
        });
    }

    @Override
    protected void loadData() {
        progressBar.setVisibility(View.VISIBLE);
        nodataTextView.setVisibility(View.GONE);
        // Both requests use the same id and page size. Neither returns a value; the list is
        // rendered by the InfoView callbacks.
        presenter.queryInfoList(resourceid, AppConfig.listPageSize, false);
        presenter.requestRefreshList(resourceid, AppConfig.listPageSize, false);
    }

    @Override
    protected void onVisible() {

    }

    @Override
    public void onInvisible() {
        // Leaving the screen stops every video player and pauses the adapter's audio.
        JCVideoPlayer.releaseAllVideos();
        adapter.pauseAudio();
    }

    @Override
    public void showInfoList(List<InfoEntity> infolist) {
        // An empty list does not switch to the no-data view here; only showRefreshList and
        // onLoadComplete do that.
        this.items = infolist;
        showContent();
        adapter.setItems(this.items);
        // Ten or more entries reveal the footer; the threshold is the literal 10, independent of
        // AppConfig.listPageSize.
        if (this.items != null && this.items.size() >= 10) {
            showMore();
        }
    }

    @Override
    public void initView() {
        // loadData calls methods on presenter, so this must run before it.
        presenter = new InfoListPresenter();
    }

    @Override
    public void showRefreshList(List<InfoEntity> infolist) {
        // Resets the list's failed, refreshing and loading-more states before the new data is
        // shown.
        listView.setLoadFailed(false);
        listView.onRefreshComplete();
        listView.onLoadMoreComplete();
        this.items = infolist;
        adapter.setItems(this.items);
        if (this.items != null && this.items.size() > 0) {
            showContent();
            if (this.items.size() >= 10) {
                showMore();
            }
        } else {
            showNoData();
        }
    }

    @Override
    public void showMoreList(List<InfoEntity> infolist) {

    }

    // 显示数据
    private void showContent() {
        // An offline device still gets the network toast here, as in showNoData, even when data is
        // on screen.
        if (!NetworkUtils.isConnected()) {
            ToastUtils.showShort(R.string.net_error);
        }
        progressBar.setVisibility(View.GONE);
        nodataTextView.setVisibility(View.GONE);
    }

    // 没有数据
    private void showNoData() {
        if (!NetworkUtils.isConnected()) {
            ToastUtils.showShort(R.string.net_error);
        }
        progressBar.setVisibility(View.GONE);
        nodataTextView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showBannerList(List<InfoEntity> infolist) {

    }

    @Override
    public void showPromptMessage(String message) {

    }

    @Override
    public void onLoadComplete() {
        // Decides from the last stored list, so the result reflects whichever list callback ran
        // before.
        if (items != null && items.size() > 0) {
            showContent();
        } else {
            showNoData();
        }
        listView.setLoadFailed(false);
        listView.onRefreshComplete();
    }

    @Override
    public void onRefreshError() {
        if (!NetworkUtils.isConnected()) {
            ToastUtils.showShort(R.string.net_error);
        }
        // Unlike onLoadComplete, this ends load-more rather than refresh and leaves the progress
        // bar untouched.
        listView.setLoadFailed(false);
        listView.onLoadMoreComplete();
    }
}
