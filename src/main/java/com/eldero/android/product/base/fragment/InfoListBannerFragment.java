/*
 * Shows one channel as a pull-to-refresh list with an auto-scrolling banner pager added as the
 * list's header row. initEvents reads the arguments written by newInstance, builds the banner
 * header, wires the two adapters and sets the refresh, load-more and click listeners. loadData and
 * the refresh listener send paired requests to the presenter: one for the banner channel
 * (bannerId) and one for the list channel (resourceId). The presenter answers through the InfoView
 * callbacks, which fill the adapters and switch between the progress bar, the no-data text and the
 * content. bannerEntityList, bannerIndex and dotViews are shared by showBannerList,
 * buildBannerDots and the pager's scroll listener.
 */
package com.eldero.android.product.base.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenghj.android.utilslibrary.ClickUtils;
import com.fenghj.android.utilslibrary.DensityUtils;
import com.fenghj.android.utilslibrary.NetworkUtils;
import com.fenghj.android.utilslibrary.ScreenUtils;
import com.fenghj.android.utilslibrary.ToastUtils;
import com.eldero.android.platform.base.LazyFragment;
import com.eldero.android.platform.widget.AutoScrollViewPager;
import com.eldero.android.platform.widget.SingleLayoutListView;
import com.eldero.android.platform.widget.TopPromptMessage;
import com.eldero.android.product.R;
import com.eldero.android.product.base.InfoRouter;
import com.eldero.android.product.base.adapter.BannerPagerAdapter;
import com.eldero.android.product.base.adapter.InfoListAdapter;
import com.eldero.android.product.base.infolist.mvp.InfoCallbacks;
import com.eldero.android.product.base.infolist.mvp.InfoListPresenter;
import com.eldero.android.product.base.info.model.entity.InfoEntity;
import com.eldero.android.product.config.AppConfig;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * Banner列表Fragment
 */
public class InfoListBannerFragment extends LazyFragment<InfoCallbacks.Presenter> implements InfoCallbacks.InfoView {

    /**
     * Injected by xUtils from infolist_fragment using the view id.
     */
    @ViewInject(R.id.infolist)
    private SingleLayoutListView infoListView;
    @ViewInject(R.id.search_rl)
    private RelativeLayout searchLayout;
    @ViewInject(R.id.list_topmessage)
    private TopPromptMessage topMessage;
    //加载进度条
    @ViewInject(R.id.info_progressbar)
    private ProgressBar progressBar;
    @ViewInject(R.id.info_nodata_tv)
    private TextView noDataText;

    /**
     * These banner views come from the header inflated in initBannerHeader, not from injection, so
     * they stay null until initEvents has run that method.
     */
    private AutoScrollViewPager bannerViewPager;
    private TextView bannerText;//轮播图标题
    private LinearLayout dotLayout;//轮播图小点
    private RelativeLayout bannerItemLayout;
    /**
     * Starts empty so the scroll listener's loop does nothing until buildBannerDots sizes the
     * array to the banner count.
     */
    private TextView[] dotViews = new TextView[0];//轮播点数组

    private InfoListAdapter infoAdapter;
    private BannerPagerAdapter bannerAdapter;
    /**
     * Holds the raw pager position; every use reduces it modulo the banner count, e.g. position 4
     * with 3 banners selects dot 1.
     */
    private int bannerIndex = 0;//当前轮播图位置
    private List<InfoEntity> bannerEntityList;//轮播图实体
    private String bannerId;//轮播图id
    private String resourceId;//频道id
    /**
     * 0 hides the search bar; any other value shows it.
     */
    private int isSearch;

    /**
     * The values go into the arguments Bundle under the same keys initEvents reads, so they
     * survive when the fragment is re-created.
     */
    public static InfoListBannerFragment newInstance(String resourceId, String bannerId, int isSearch) {
        Bundle args = new Bundle();
        args.putString("RESOURCE_ID", resourceId);
        args.putString("BANNER_ID", bannerId);
        args.putInt("IS_SEARCH", isSearch);
        InfoListBannerFragment fragment = new InfoListBannerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.infolist_fragment;
    }

    @Override
    protected void initEvents() {
        // With no arguments, resourceId and bannerId stay null and isSearch stays 0.
        Bundle bundle = getArguments();
        if (bundle != null) {
            resourceId = bundle.getString("RESOURCE_ID");
            bannerId = bundle.getString("BANNER_ID");
            isSearch = bundle.getInt("IS_SEARCH", 0);
        }
        searchLayout.setVisibility(isSearch == 0 ? View.GONE : View.VISIBLE);
        // Must run before bannerViewPager.setAdapter below, because initBannerHeader is what
        // assigns bannerViewPager.
        initBannerHeader();
        infoListView.setCanRefresh(true);
        infoListView.setCanLoadMore(true);
        //设置自动加载更多
        infoListView.setAutoLoadMore(true);
        bannerAdapter = new BannerPagerAdapter(getActivity());
        bannerViewPager.setAdapter(bannerAdapter);
        infoAdapter = new InfoListAdapter(getActivity());
        infoListView.setAdapter(infoAdapter);
        //下拉刷新
        infoListView.setOnRefreshListener(() -> {
            // A pull refreshes the banner and the list together, with the same parameters loadData
            // uses.
            presenter.requestRefreshList(bannerId, AppConfig.gridColumns, true);
            presenter.requestRefreshList(resourceId, AppConfig.listPageSize, false);
        });
        //加载更多
        infoListView.setOnLoadListener(() -> {
            if (infoAdapter.getItems().size() > 0) {
                // Paging is keyed on the last loaded item: its orderId, topId and time are sent as
                // the cursor for the next page.
                InfoEntity infoEntity = infoAdapter.getItems().get(infoAdapter.getCount() - 1);
                String orderId = String.valueOf(infoEntity.getOrderId());
                String topId = String.valueOf(infoEntity.getTopId());
                String createdTime = infoEntity.getTime();
                presenter.requestMoreList(resourceId, topId, orderId, createdTime, 2, AppConfig.listPageSize);
            } else {
                // With nothing loaded there is no cursor, so the load-more footer is only closed.
                infoListView.onLoadMoreComplete();
            }
        });
        //条目点击
        infoListView.setOnItemClickListener((adapterView, view, i, l) -> {
            // When ClickUtils.isFastClick() is true the click is dropped.
            if (ClickUtils.isFastClick()) {
                return;
            }
            // Positions 0 and 1 are header rows, so position 2 maps to adapter item 0.
            if (i >= 2) {
                //点击的条目是列表条目
                InfoRouter.route(getActivity(), infoAdapter.getItems().get(i - 2), "");
            }
        });
    }

    @Override
    public void initView() {
        // presenter is assigned here and then used by loadData and by every listener, so it must
        // be set before they run.
        presenter = new InfoListPresenter();
    }

    /**
     * 加载数据
     */
    @Override
    protected void loadData() {
        progressBar.setVisibility(View.VISIBLE);
        noDataText.setVisibility(View.GONE);
        if (AppConfig.showSplashAd) {
            bannerViewPager.startAutoScroll();
        }
        // Banner requests pass bannerId, AppConfig.gridColumns and true; list requests pass
        // resourceId, AppConfig.listPageSize and false. Each channel gets a query call and a
        // refresh call.
        presenter.queryInfoList(bannerId, AppConfig.gridColumns, true);
        presenter.queryInfoList(resourceId, AppConfig.listPageSize, false);
        presenter.requestRefreshList(bannerId, AppConfig.gridColumns, true);
        presenter.requestRefreshList(resourceId, AppConfig.listPageSize, false);
    }

    /**
     * 页面可见时调用
     */
    @Override
    protected void onVisible() {
        //开始计时轮播
        if (AppConfig.showSplashAd) {
            bannerViewPager.startAutoScroll();
        }
        // Redraws the banner pages whenever the fragment becomes visible again.
        bannerAdapter.notifyDataSetChanged();
    }

    /**
     * 页面不可见时调用
     */
    @Override
    public void onInvisible() {
        if (AppConfig.showSplashAd) {
            bannerViewPager.stopAutoScroll();
        }
        // Stops video and audio playback so that nothing keeps playing while the page is hidden.
        JCVideoPlayer.releaseAllVideos();
        infoAdapter.pauseAudio();
    }

    /**
     * 刷新完成
     */
    @Override
    public void onLoadComplete() {
        //设置没有更多数据
        infoListView.setLoadFailed(false);
        //刷新下拉状态为收起状态
        infoListView.onRefreshComplete();
        // The empty view shows only when both the list and the banners are null or empty; either
        // one having items counts as content.
        if ((infoAdapter.getItems() == null || infoAdapter.getItems().size() <= 0)
                && (bannerEntityList == null || bannerEntityList.size() <= 0)) {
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
        // The error toast appears only when offline; the list state is reset either way.
        if (!NetworkUtils.isConnected()) {
            ToastUtils.show(R.string.net_error);
        }
        // Clears the load-failed flag and closes the footer so that a later load-more can be tried
        // again.
        infoListView.setLoadFailed(false);
        infoListView.onLoadMoreComplete();
    }

    /**
     * 初始化头部信息
     */
    private void initBannerHeader() {
        // Inflated against infoListView without attaching it, so that its layout params resolve;
        // it is attached through addHeaderView at the end of this method.
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.infolist_item_viewpager, infoListView, false);
        bannerViewPager = (AutoScrollViewPager) headerView.findViewById(R.id.infolist_banner_viewpager);
        bannerText = (TextView) headerView.findViewById(R.id.infolist_banner_text);
        RelativeLayout bannerLayout = (RelativeLayout) headerView.findViewById(R.id.infolist_banner_rl);
        bannerItemLayout = (RelativeLayout) headerView.findViewById(R.id.item_relative1);
        // The dot row stays hidden until buildBannerDots runs for a list of more than one banner.
        bannerItemLayout.setVisibility(View.GONE);
        dotLayout = (LinearLayout) headerView.findViewById(R.id.dian);

        // Integer division: a screen width of 1920 gives a banner area 960 px high, and 1081 gives
        // 540.
        int pagerHeight = ScreenUtils.getScreenWidth() / 2;// ViewPager高度为屏幕的一半
        // The RelativeLayout params are applied to bannerLayout, the container of the pager, which
        // sets its height to pagerHeight.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, pagerHeight);
        bannerLayout.setLayoutParams(layoutParams);
        // 设置页面切换监听
        bannerViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                // Each scroll callback updates the title and the dot highlight from the current
                // position.
                bannerIndex = arg0;
                // The title is taken from the banner at position modulo count, e.g. position 5
                // with 3 banners shows banner 2.
                bannerText.setText(bannerEntityList.get(bannerIndex % bannerEntityList.size()).getInfotitle());
                for (int i = 0; i < dotViews.length; i++) {
                    // Stops at the first empty slot, left by buildBannerDots when getActivity() was null.
                    if (dotViews[i] == null) {
                        return;
                    }
                    // Only the dot whose index equals the reduced position gets the selected
                    // drawable; all others get the normal one.
                    if (i == (bannerIndex % bannerEntityList.size())) {
                        dotViews[i].setBackgroundResource(R.drawable.infolist_banner_select);
                    } else {
                        dotViews[i].setBackgroundResource(R.drawable.infolist_banner_normal);
                    }
                }
            }

            @Override
            public void onPageSelected(int arg0) {

            }
        });

        //自动轮播
        bannerViewPager.setInterval(AppConfig.splashDelayMillis);
        bannerViewPager.setSlideBorderMode(1);
        // 加载广告栏
        infoListView.addHeaderView(headerView);
    }

    /**
     * 显示轮播图数据
     */
    @Override
    public void showBannerList(List<InfoEntity> banners) {
        // This list is the one the scroll listener and buildBannerDots read.
        bannerEntityList = banners;
        // Dots are built only for two or more banners; with one banner or none, the dot row is
        // left as it was.
        if (bannerEntityList != null && bannerEntityList.size() > 1) {
            buildBannerDots();
        }
        // A null list is passed to the adapter as is.
        bannerAdapter.setItems(bannerEntityList);
        // As in onLoadComplete, the empty view shows only when both the banners and the list are
        // empty.
        if ((bannerEntityList != null && bannerEntityList.size() > 0)
                || (infoAdapter.getItems() != null && infoAdapter.getItems().size() > 0)) {
            showContent();
        } else {
            showEmpty();
        }
    }

    /**
     * 创建轮播图导航点（即首页轮播图下的小圆点）
     */
    public void buildBannerDots() {
        // Clears the previous dots first, so repeated calls do not stack dot rows.
        dotLayout.removeAllViews();
        bannerItemLayout.setVisibility(View.VISIBLE);
        // One slot per banner; a slot stays null if getActivity() is null for that pass.
        dotViews = new TextView[bannerEntityList.size()];
        for (int i = 0; i < bannerEntityList.size(); i++) {
            if (getActivity() != null) {
                // Each dot is 4 × 2 dp (8 dp wide, 2 dp high) with a 4 dp right margin, all
                // derived from one 2 dp unit.
                int space = DensityUtils.dp2px(2.0F);
                TextView text = new TextView(getActivity());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(space * 4, space);
                params.setMargins(0, 0, space * 2, 0);
                text.setLayoutParams(params);
                dotViews[i] = text;
                // The initial highlight follows bannerIndex, so rebuilding the dots keeps the
                // current page marked.
                if (i == (bannerIndex % bannerEntityList.size())) {
                    dotViews[i].setBackgroundResource(R.drawable.infolist_banner_select);

                } else {
                    dotViews[i].setBackgroundResource(R.drawable.infolist_banner_normal);
                }
                dotLayout.addView(dotViews[i]);
            }
        }
    }

    /**
     * 加载列表数据
     */
    @Override
    public void showInfoList(List<InfoEntity> infoList) {
        // Content is shown before the items are set, even for an empty list.
        showContent();
        infoAdapter.setItems(infoList);
    }

    /**
     * 刷新列表中数据
     */
    @Override
    public void showRefreshList(List<InfoEntity> infoList) {
        infoListView.setLoadFailed(false);
        infoListView.onRefreshComplete();
        infoListView.onLoadMoreComplete();
        // The adapter is read back after setItems, so the empty check sees what the adapter
        // actually holds.
        infoAdapter.setItems(infoList);
        if (infoAdapter.getItems() == null || infoAdapter.getItems().size() <= 0) {
            showEmpty();
        } else {
            showContent();
        }
    }

    /**
     * 加载更多
     */
    @Override
    public void showMoreList(List<InfoEntity> infoList) {
        // A null or empty page shows the no-more toast and sets the load-failed flag to true; any
        // non-empty page clears the flag.
        if (infoList == null || infoList.size() <= 0) {
            ToastUtils.show(R.string.infolist_withbanner_nomoreinfo);
            infoListView.setLoadFailed(true);
        } else {
            infoListView.setLoadFailed(false);
        }
        infoListView.onLoadMoreComplete();
        // New items are appended after the existing ones; the cursor for the next page comes from
        // the new last item.
        infoAdapter.appendItems(infoList);
    }

    /**
     * 刷新其他错误提示
     */
    @Override
    public void showPromptMessage(String message) {
        topMessage.setVisibility(View.VISIBLE);
        topMessage.showPrompt(R.color.prompt_text_color1, 0, message, R.color.prompt_text_color2, 0);
        // The prompt hides itself 2000 ms after it is shown.
        topMessage.postDelayed(() -> topMessage.setVisibility(View.GONE), 2000);
    }

    /**
     * 无数据的情况
     */
    private void showEmpty() {
        // showEmpty and showContent both toast when offline, so one failed load can toast more than
        // once.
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
        // Offline state toasts even when content is shown, e.g. when cached items are displayed.
        if (!NetworkUtils.isConnected()) {
            ToastUtils.show(R.string.net_error);
        }
        progressBar.setVisibility(View.GONE);
        noDataText.setVisibility(View.GONE);
    }

}
