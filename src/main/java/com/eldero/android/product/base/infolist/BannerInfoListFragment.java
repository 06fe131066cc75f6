/*
 * Shows a pull-to-refresh list of info items for one category id, with an auto-scrolling banner
 * attached as a list header when banner data arrives. loadData asks the ColumnPresenter created in
 * initView for the column and its child columns. The presenter answers through the
 * ColumnContract.View callbacks below, which fill the list adapter, the banner pager adapter and
 * the stored column list. The bannerItems field is shared by those callbacks: it decides the
 * header, the indicator dots, the page titles and the position offset used on item clicks.
 * Visibility changes start or stop the banner auto-scroll when AppConfig.showSplashAd is set, and
 * hiding also stops media playback.
 */
package com.eldero.android.product.base.infolist;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenghj.android.utilslibrary.DensityUtils;
import com.fenghj.android.utilslibrary.NetworkUtils;
import com.fenghj.android.utilslibrary.ScreenUtils;
import com.fenghj.android.utilslibrary.ToastUtils;
import com.eldero.android.platform.base.LazyFragment;
import com.eldero.android.platform.widget.AutoScrollViewPager;
import com.eldero.android.platform.widget.SingleLayoutListView;
import com.eldero.android.product.R;
import com.eldero.android.product.base.InfoRouter;
import com.eldero.android.product.base.WrapFragmentActivity;
import com.eldero.android.product.base.column.model.ColumnModel.ColumnInfo;
import com.eldero.android.product.base.adapter.BannerPagerAdapter;
import com.eldero.android.product.base.adapter.InfoListAdapter;
import com.eldero.android.product.base.info.model.entity.InfoEntity;
import com.eldero.android.product.base.columnpage.ColumnContract;
import com.eldero.android.product.base.columnpage.ColumnPresenter;
import com.eldero.android.product.config.AppConfig;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * Info list with an auto-scrolling banner as a list header. The header is added when banner data
 * with items arrives, and removed when data without items arrives or by showEmpty.
 */
public class BannerInfoListFragment extends LazyFragment<ColumnContract.Presenter> implements ColumnContract.View {
    @ViewInject(R.id.infolist)
    private SingleLayoutListView listView;
    @ViewInject(R.id.info_progressbar)
    private ProgressBar progressBar;
    @ViewInject(R.id.info_nodata_tv)
    private TextView noDataText;
    private View headerView;
    private AutoScrollViewPager bannerPager;
    private TextView bannerTitle;
    private LinearLayout dotsLayout;
    /**
     * Starts empty rather than null, so the page listener's loop does nothing until initDots
     * builds one dot per banner item.
     */
    private TextView[] dots = new TextView[0];
    private InfoListAdapter infoAdapter;
    private BannerPagerAdapter bannerAdapter;
    private List<InfoEntity> bannerItems;
    private List<ColumnInfo> columns;
    private String cateId;
    /**
     * Last page index reported while scrolling; it is taken modulo the banner item count to pick
     * the title and the highlighted dot.
     */
    private int currentPosition = 0;

    /**
     * Builds the header view without attaching it, because showBanner and showBannerItems decide
     * when it is added. It must run before the pager adapter is set in initEvents, since it
     * assigns bannerPager.
     */
    private void initBanner() {
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.infolist_item_viewpager, listView, false);
        bannerPager = (AutoScrollViewPager) headerView.findViewById(R.id.infolist_banner_viewpager);
        bannerTitle = (TextView) headerView.findViewById(R.id.infolist_banner_text);
        RelativeLayout bannerLayout = (RelativeLayout) headerView.findViewById(R.id.infolist_banner_rl);
        RelativeLayout titleLayout = (RelativeLayout) headerView.findViewById(R.id.item_relative1);
        dotsLayout = (LinearLayout) headerView.findViewById(R.id.dian);

        //设置banner的大小为屏幕的一半
        final int bannerHeight = ScreenUtils.getScreenWidth() / 2;
        RelativeLayout.LayoutParams bannerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, bannerHeight);
        bannerLayout.setLayoutParams(bannerParams);
        bannerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {

            }

            @Override
            public void onPageScrolled(int position, float arg1, int arg2) {
                currentPosition = position;
                bannerTitle.setText(bannerItems.get(currentPosition % bannerItems.size()).getInfotitle());
                for (int i = 0; i < dots.length; i++) {
                    // initDots leaves a slot null when no activity was attached, so the loop stops
                    // at the first unfilled dot.
                    if (dots[i] == null) {
                        return;
                    }
                    if (i == currentPosition % bannerItems.size()) {
                        dots[i].setBackgroundResource(R.drawable.infolist_banner_select);
                    } else {
                        dots[i].setBackgroundResource(R.drawable.infolist_banner_normal);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        // The auto-scroll interval reuses the configured splash delay.
        bannerPager.setInterval(AppConfig.splashDelayMillis);

        bannerPager.setSlideBorderMode(1);
    }

    /**
     * Hides the progress bar and the empty text; a network error toast still appears when offline,
     * even though content is kept.
     */
    private void showContent() {
        if (!NetworkUtils.isConnected()) {
            ToastUtils.show(R.string.net_error);
        }
        progressBar.setVisibility(View.GONE);
        noDataText.setVisibility(View.GONE);
    }

    /**
     * Same as showContent, except that it reveals the no-data text.
     */
    private void showNoData() {
        if (!NetworkUtils.isConnected()) {
            ToastUtils.show(R.string.net_error);
        }
        progressBar.setVisibility(View.GONE);
        noDataText.setVisibility(View.VISIBLE);
    }

    /**
     * Passes the category id through the fragment arguments so it survives fragment recreation;
     * initEvents reads it back into cateId.
     */
    public static BannerInfoListFragment newInstance(String cateId) {
        Bundle args = new Bundle();
        args.putString("CATE_ID", cateId);
        BannerInfoListFragment f = new BannerInfoListFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public void showResources(List<InfoEntity> resourceList) {
        showContent();
        infoAdapter.setItems(resourceList);
    }

    @Override
    protected void loadData() {
        // The spinner stays until a presenter callback hides it through showContent or showNoData.
        // Both requests use the cateId read in initEvents.
        progressBar.setVisibility(View.VISIBLE);
        noDataText.setVisibility(View.GONE);
        if (AppConfig.showSplashAd) {
            bannerPager.startAutoScroll();
        }
        presenter.loadColumn(cateId);
        presenter.loadChildColumns(cateId);
    }

    @Override
    protected void onVisible() {
        //显示轮播
        if (AppConfig.showSplashAd) {
            bannerPager.startAutoScroll();
        }
        // Refreshes the pager so its pages are redrawn when the fragment comes back into view.
        bannerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onInvisible() {
        if (AppConfig.showSplashAd) {
            bannerPager.stopAutoScroll();
        }
        // Stops any playing video and the list adapter's audio so nothing keeps playing while the
        // fragment is hidden.
        fm.jiecao.jcvideoplayer_lib.JCVideoPlayer.releaseAllVideos();
        infoAdapter.pauseAudio();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.infolist_fragment;
    }

    @Override
    protected void initEvents() {

        Bundle args = getArguments();
        if (args != null) {
            cateId = args.getString("CATE_ID");
        }

        // initBanner comes first because the pager adapter below is set on the bannerPager it
        // creates.
        initBanner();

        listView.setCanRefresh(true);
        listView.setCanLoadMore(false);
        listView.setAutoLoadMore(false);

        bannerAdapter = new BannerPagerAdapter(getActivity());
        bannerPager.setAdapter(bannerAdapter);

        infoAdapter = new InfoListAdapter(getActivity());
        listView.setAdapter(infoAdapter);

        // Pull-to-refresh reloads only the child columns; loadColumn is requested only from
        // loadData.
        listView.setOnRefreshListener(() -> presenter.loadChildColumns(cateId));

        listView.setOnItemClickListener((parent, view1, position, id) -> {
            // Click positions count leading rows before the items. With banner items present, the
            // banner header is one more row, so position 2 maps to item 0; without them, position
            // 1 maps to item 0. Entries whose info id is null or empty are not opened.
            if (bannerItems != null && bannerItems.size() > 0 && position >= 2) {
                List<InfoEntity> items = infoAdapter.getItems();
                String resId = items.get(position - 2).getInfoId();
                if (resId != null && !"".equals(resId)) {
                    InfoRouter.route(getActivity(), infoAdapter.getItems().get(position - 2), "");
                }
            } else {
                List<InfoEntity> items = infoAdapter.getItems();
                String resId = items.get(position - 1).getInfoId();
                if (resId != null && !"".equals(resId)) {
                    InfoRouter.route(getActivity(), infoAdapter.getItems().get(position - 1), "");
                }
            }
        });

        infoAdapter.setOnMoreClickListener(columnId -> {
            // Searches the list stored by showColumns for the column whose resource id matches the
            // clicked one and opens the first match; no match does nothing.
            for (ColumnInfo columnInfo : columns) {
                if (columnId.equals(columnInfo.getResourceId())) {
                    WrapFragmentActivity.startColumn(getActivity(), columnInfo);
                    break;
                }
            }
        });
    }

    @Override
    public void showEmpty() {
        // An empty list rather than null makes the click handler fall back to the one-row offset,
        // now that the header is removed.
        bannerItems = new ArrayList<>();
        listView.removeHeaderView(headerView);
    }

    @Override
    public void showError() {
        listView.onRefreshComplete();
        // After an error, content stays visible if either the list or the banner still holds data
        // from an earlier load; otherwise the no-data text shows.
        if ((infoAdapter.getItems() != null && infoAdapter.getItems().size() > 0) || (bannerItems != null && bannerItems.size() > 0)) {
            showContent();
        } else {
            showNoData();
        }
    }

    /**
     * 初始化轮播下的小圆点
     */
    public void initDots() {
        //设置小圆点
        dotsLayout.removeAllViews();
        // One dot per banner item replaces the previous array, so onPageScrolled iterates the new
        // set. Callers invoke this only when there is more than one item.
        dots = new TextView[bannerItems.size()];
        for (int i = 0; i < bannerItems.size(); i++) {
            if (getActivity() != null) {
                // Each dot is 8 dp wide and 2 dp tall with a 4 dp gap on its right (a 2 dp base
                // times 4, 1 and 2).
                int width = DensityUtils.dp2px(2f);
                TextView tv = new TextView(getActivity());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width * 4, width);
                params.setMargins(0, 0, width * 2, 0);
                tv.setLayoutParams(params);
                dots[i] = tv;
                //添加选中状态
                if (i == currentPosition % bannerItems.size()) {
                    dots[i].setBackgroundResource(R.drawable.infolist_banner_select);
                } else {
                    dots[i].setBackgroundResource(R.drawable.infolist_banner_normal);
                }
                dotsLayout.addView(dots[i]);
            }
        }
    }

    @Override
    public void showChildResources(List<InfoEntity> childeResourceList) {
        // Ends the refresh indicator whether or not the new list is empty; the no-data text
        // appears only when the adapter ends up empty.
        listView.onRefreshComplete();
        infoAdapter.setItems(childeResourceList);
        if (infoAdapter.getItems() != null && infoAdapter.getItems().size() > 0) {
            showContent();
        } else {
            showNoData();
        }
    }

    @Override
    public void showBanner(List<InfoEntity> bannerList) {
        // Content is always shown here, unlike showBannerItems, which shows the no-data text when
        // its list is empty.
        showContent();
        //轮播数据
        listView.removeHeaderView(headerView);
        if (bannerList != null && bannerList.size() > 0) {
            listView.addHeaderView(headerView);
        }
        bannerItems = bannerList;
        // Dots are rebuilt only for two or more items, so a single banner gets no new indicator.
        if (bannerItems != null && bannerItems.size() > 1) {
            initDots();
        }
        bannerAdapter.setItems(bannerItems);
    }

    @Override
    public void showBannerItems(List<InfoEntity> items) {
        listView.removeHeaderView(headerView);
        if (items != null && items.size() > 0) {
            listView.addHeaderView(headerView);
        }
        bannerItems = items;
        if (bannerItems != null && bannerItems.size() > 1) {
            initDots();
        }
        bannerAdapter.setItems(items);
        // Unlike showBanner, the empty state here depends on the banner list alone, not on the
        // list adapter's items.
        if (bannerItems != null && bannerItems.size() > 0) {
            showContent();
        } else {
            showNoData();
        }
    }

    @Override
    public void showColumns(List<ColumnInfo> columns) {
        // Kept for the more-click handler in initEvents, which searches this list by resource id.
        this.columns = columns;
    }

    @Override
    public void initView() {
        // The presenter is created here; loadData and the refresh listener call it, so it must be
        // set before they run.
        presenter = new ColumnPresenter();
    }
}
