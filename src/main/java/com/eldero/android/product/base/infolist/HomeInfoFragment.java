/*
 * Builds the home screen: a refreshable list whose headers are an auto-scrolling banner, a
 * flipping notice strip, a column grid and a special-topics carousel, followed by at most four
 * filtered articles and a footer of tabbed column pages. initView creates the presenter, initData
 * creates the views and adapters, and initEvents starts loading; initEvents needs both earlier
 * steps, because it uses the presenter and the pagers. The presenter answers through the
 * ColumnContract.View callbacks, which fill the shared fields columnList, gridList and bannerList.
 * Notices, specials and tab columns come from ResourceApi callbacks instead, and pull-to-refresh
 * repeats every load.
 */
package com.eldero.android.product.base.infolist;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.fenghj.android.utilslibrary.NetworkUtils;
import com.fenghj.android.utilslibrary.ScreenUtils;
import com.fenghj.android.utilslibrary.ToastUtils;
import com.eldero.android.platform.base.BaseFragment;
import com.eldero.android.platform.widget.AutoScrollViewPager;
import com.eldero.android.platform.widget.MyGridView;
import com.eldero.android.platform.widget.SingleLayoutListView;
import com.eldero.android.product.R;
import com.eldero.android.product.base.InfoRouter;
import com.eldero.android.product.base.WrapFragmentActivity;
import com.eldero.android.product.base.column.adapter.ColumnPagerAdapter;
import com.eldero.android.product.base.column.model.ColumnModel;
import com.eldero.android.product.base.infolist.adapter.CategoryGridAdapter;
import com.eldero.android.product.base.columnpage.ColumnContract;
import com.eldero.android.product.base.columnpage.ParentColumnPresenter;
import com.eldero.android.product.base.columnpage.ResourceApi;
import com.eldero.android.product.base.indexFrame.frame.SlidingMenuActivity;
import com.eldero.android.product.base.adapter.BannerPagerAdapter;
import com.eldero.android.product.base.adapter.InfoListAdapter;
import com.eldero.android.product.base.fragment.InfoListFragment;
import com.eldero.android.product.base.info.model.entity.InfoEntity;
import com.eldero.android.product.base.search.activity.SearchInfoActivity;
import com.eldero.android.product.config.AppConfig;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class HomeInfoFragment extends BaseFragment<ColumnContract.Presenter> implements ColumnContract.View {

    /**
     * Category ids for the notice, special-topic and tab sections. They are static and not final,
     * so when initResourceIds replaces them the change is seen by every instance in the process.
     */
    public static String noticeCateId = "383";
    public static String specialCateId = "384";
    public static String scrollCateId = "382";
    @ViewInject(R.id.infolist)
    private SingleLayoutListView infoList;
    @ViewInject(R.id.info_progressbar)
    private ProgressBar progressBar;
    @ViewInject(R.id.info_nodata_tv)
    private TextView noDataText;
    @ViewInject(R.id.top_title_tv)
    public TextView titleText;
    @ViewInject(R.id.general_toolbar)
    private Toolbar toolbar;

    /**
     * Read from the "CATE_ID" argument in initData. It stays null when no arguments were set, and
     * it is passed as-is to presenter.loadChildColumns.
     */
    private String cateId;
    private View bannerHeader;
    private View gridHeader;
    private AutoScrollViewPager bannerViewPager;
    private AutoScrollViewPager specialViewPager;
    private TextView bannerText;
    private LinearLayout bannerDots;
    private LinearLayout specialDots;
    /**
     * Starts as an empty array, so the dot loop in the banner listener has nothing to walk before
     * buildBannerDots runs. specialDots_views has no such default and stays null until
     * buildSpecialDots fills it.
     */
    private TextView[] bannerDotViews = new TextView[0];
    private TextView[] specialDots_views;
    private MyGridView gridView;
    private View noticeHeader;
    private View specialHeader;
    private View tabHeader;
    private TabLayout tabLayout;
    private ViewPager columnViewPager;
    private List<InfoEntity> bannerList;
    private List<ColumnModel.ColumnInfo> gridList;
    private List<ColumnModel.ColumnInfo> columnList;
    private BannerPagerAdapter bannerAdapter;
    private CategoryGridAdapter gridAdapter;
    private InfoListAdapter articleAdapter;
    private ColumnPagerAdapter columnPagerAdapter;
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Raw pager position, which can run past the list size. It is reduced modulo the banner count,
     * so with 3 banners, position 7 selects item 7 % 3 = 1.
     */
    private int bannerIndex = 0;

    private ResourceApi dataModel;
    private List<InfoEntity> noticeList;
    private ViewFlipper noticeFlipper;
    private ColumnModel.ColumnInfo noticeColumn;
    private List<InfoEntity> specialList;
    private ColumnModel.ColumnInfo specialColumn;
    private BannerPagerAdapter specialAdapter;
    private int specialIndex = 0;
    private List<ColumnModel.ColumnInfo> scrollColumnList;
    private ColumnModel.ColumnInfo scrollColumn;

    @Override
    protected int getLayoutId() {
        return R.layout.column_infolist_fragment;
    }

    /**
     * Stores cateId under the same "CATE_ID" key that initData reads back.
     */
    public static HomeInfoFragment newInstance(String cateId) {
        Bundle bundle = new Bundle();
        bundle.putString("CATE_ID", cateId);
        HomeInfoFragment infoFragment = new HomeInfoFragment();
        infoFragment.setArguments(bundle);
        return infoFragment;
    }

    @Override
    protected void initData() {
        titleText.setText("首页");
        toolbar.inflateMenu(R.menu.menu_home);

        // The host activity is cast to SlidingMenuActivity, so this fragment expects to live in
        // one. The isAdded check skips the toggle while the fragment is detached.
        toolbar.setNavigationOnClickListener(v->{
            if(getActivity()!=null) {
                if (isAdded()) {
                    SlidingMenuActivity actvity = (SlidingMenuActivity) getActivity();
                    actvity.toggleMenu();
                }
            }
        });
        // Returns true for every item, so all menu clicks are consumed, including ones that are
        // not the search item.
        toolbar.setOnMenuItemClickListener(item -> {
            if(item.getItemId()==R.id.toolbar_search){
                startActivity(new Intent(getActivity(), SearchInfoActivity.class));
            }
            return true;
        });

        Bundle bundle = getArguments();
        if (bundle != null) {
            cateId = bundle.getString("CATE_ID");
        }

        // The order of these calls fixes the header order in the list (banner, notice, grid,
        // special). The article click handler skips as many positions as there are headers. The tab
        // header is added as a footer, so it comes after the articles.
        initBannerHeader();
        initNoticeHeader();
        initGridHeader();
        initSpecialHeader();
        initTabHeader();

        // Only pull-to-refresh is enabled. There is no paging, so the article section is always
        // reloaded from the top.
        infoList.setCanRefresh(true);
        infoList.setCanLoadMore(false);
        infoList.setAutoLoadMore(false);
        // The pager and grid exist only after the header init calls above, so the adapters must be
        // attached after them.
        bannerAdapter = new BannerPagerAdapter(getActivity());
        bannerViewPager.setAdapter(bannerAdapter);
        gridAdapter = new CategoryGridAdapter(getActivity());
        gridView.setAdapter(gridAdapter);

        articleAdapter = new InfoListAdapter(getActivity());
        infoList.setAdapter(articleAdapter);

        // Refresh repeats the initial loads. The refresh indicator is closed later by
        // showChildResources or showError, not here.
        infoList.setOnRefreshListener(()->{
            presenter.loadChildColumns(cateId);
            loadAll();
        });

        // For example, with the four headers added in this class and no others, a tap at position
        // 5 opens article 1. After showEmpty removes the banner header, the same tap maps to
        // article 2. Taps on footers or headers fall outside the range and are ignored.
        infoList.setOnItemClickListener((parent, view, position, id) -> {
            if (articleAdapter != null) {
                if (articleAdapter.getItems().size() > 0) {
                    // the first positions belong to the header views, the last ones to the footers
                    int index = position - infoList.getHeaderViewsCount();
                    if (index < 0 || index >= articleAdapter.getItems().size()) {
                        return;
                    }
                    List<InfoEntity> infoArr = articleAdapter.getItems();
                    String infoArrId = infoArr.get(index).getInfoId();
                    // Articles with a null or empty id are not routed.
                    if (infoArrId != null && !"".equals(infoArrId)) {
                        InfoEntity infoEntity = articleAdapter.getItems().get(index);
                        InfoRouter.route(getActivity(), infoEntity, "");
                    }
                }
            }
        });

        // setOnItemClickListener replaces the listener set in initGridHeader, so grid taps go
        // through this fast-click guard. The position indexes gridList directly, which matches
        // what showResources and showChildResources pass to gridAdapter.
        gridView.setOnItemClickListener((parent, view, position, id) -> {
            if (com.fenghj.android.utilslibrary.ClickUtils.isFastClick()) {
                return;
            }
            WrapFragmentActivity.startColumn(getActivity(), gridList.get(position));
        });

        // The adapter reports a resourceId, and the first column in columnList with that id is
        // opened. If nothing matches, nothing happens. This relies on showColumns having set
        // columnList already.
        articleAdapter.setOnMoreClickListener(resourceId -> {
            for (ColumnModel.ColumnInfo columnInfo : columnList) {
                if (resourceId.equals(columnInfo.getResourceId())) {
                    WrapFragmentActivity.startColumn(getActivity(), columnInfo);
                    break;
                }
            }
        });

    }

    @Override
    protected void initEvents() {
        // initResourceIds must run before loadAll, because every loader reads its id from the
        // ColumnInfo objects built there.
        dataModel = new ResourceApi();
        initResourceIds();
        progressBar.setVisibility(ProgressBar.VISIBLE);
        noDataText.setVisibility(View.GONE);
        // Both carousels auto-scroll here only when AppConfig.showSplashAd is set.
        // setupSpecialBanner starts the special carousel on its own once specials arrive.
        if (AppConfig.showSplashAd) {
            bannerViewPager.startAutoScroll();
            specialViewPager.startAutoScroll();
        }
        presenter.loadChildColumns(cateId);
        loadAll();
    }

    public void initTabHeader() {
        // Inflated against infoList without attaching, so the list's layout params apply. It is
        // added as a footer, so the tabs follow the articles.
        tabHeader = LayoutInflater.from(getActivity()).inflate(R.layout.home_tablayout, infoList, false);
        tabLayout = (TabLayout) tabHeader.findViewById(R.id.column_tl);
        columnViewPager = (ViewPager) tabHeader.findViewById(R.id.column_vp);
        infoList.addFooterView(tabHeader);
    }

    /**
     * Builds one InfoListFragment page per scroll column, titled with the column name. The pages
     * belong to the child fragment manager, and each call replaces the adapter with a fresh one.
     */
    public void setupColumnTabs() {
        List<android.support.v4.app.Fragment> columnFragments = new ArrayList<>();
        List<String> columnNames = new ArrayList<>();
        for (int i = 0; i < scrollColumnList.size(); i++) {
            InfoListFragment fragment = InfoListFragment.newInstance(
                    scrollColumnList.get(i).getResourceId(), scrollColumnList.get(i).getResourceName());
            columnNames.add(scrollColumnList.get(i).getResourceName());
            columnFragments.add(fragment);
        }
        // One to three tabs fit as fixed tabs. Zero, or four and more, use scrolling tabs: 3
        // columns give fixed tabs and 5 give scrolling ones. Both branches fill the width.
        if (columnNames.size() > 0 && columnNames.size() < 4) {
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
        } else {
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        }
        columnPagerAdapter = new ColumnPagerAdapter(getChildFragmentManager(), columnFragments, columnNames);
        columnViewPager.setAdapter(columnPagerAdapter);
        tabLayout.setupWithViewPager(columnViewPager);
    }

    /**
     * Decides the three section ids and wraps each one in a ColumnInfo with its display name.
     */
    private void initResourceIds() {
        String jmResourceParentIds = "http://portal.example/portal/";
        // column ids differ on other servers
        if (!jmResourceParentIds.contains("portal.example")) {
            noticeCateId = "390";
            specialCateId = "392";
            scrollCateId = "384";
        }
        // These objects hold copies of the ids, so a later change to the static fields does not
        // reach them.
        specialColumn = new ColumnModel.ColumnInfo();
        specialColumn.setResourceId(specialCateId);
        specialColumn.setResourceName("专题专栏");
        noticeColumn = new ColumnModel.ColumnInfo();
        noticeColumn.setResourceId(noticeCateId);
        noticeColumn.setResourceName("重要通知");
        scrollColumn = new ColumnModel.ColumnInfo();
        scrollColumn.setResourceId(scrollCateId);
        scrollColumn.setResourceName("滚动栏目");
    }

    /**
     * When hidden, this stops the carousels (if the flag is set), releases every JCVideoPlayer
     * video and pauses article audio. When shown again, it restarts the carousels and redraws the
     * banner pages. The notice flipper is handled by onResume and onStop instead.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            if (AppConfig.showSplashAd) {
                bannerViewPager.stopAutoScroll();
                specialViewPager.stopAutoScroll();
            }
            JCVideoPlayer.releaseAllVideos();
            articleAdapter.pauseAudio();
        } else {
            if (AppConfig.showSplashAd) {
                bannerViewPager.startAutoScroll();
                specialViewPager.startAutoScroll();
            }
            bannerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showResources(List<InfoEntity> infoEntities) {
        hideLoading();
        List<InfoEntity> newList = new ArrayList<>();
        for (InfoEntity entity : infoEntities) {
            if (!AppConfig.menuTypeThree.equals(entity.getResourceId())) {
                continue;
            }
            newList.add(entity);
            // Stops scanning as soon as four matches are collected.
            if (newList != null && newList.size() == 4) {
                break;
            }
        }
        gridAdapter.setItems(gridList);
        articleAdapter.setItems(newList);
    }

    private void loadNotices() {
        // On success with a List payload, stores the notices and rebuilds the flipper. A failure,
        // or a payload that is not a List, leaves the earlier notices in place.
        dataModel.fetchInfoList(noticeColumn.getResourceId(), 10, (success, data) -> {
            if (success && data instanceof List) {
                noticeList = (List<InfoEntity>) data;
                populateNotices();
            }
        });
    }

    private void loadSpecials() {
        // Same pattern as loadNotices: only a successful List payload replaces specialList and
        // rebuilds the special carousel.
        dataModel.fetchInfoList(specialColumn.getResourceId(), 6, (success, data) -> {
            if (success && data instanceof List) {
                specialList = (List<InfoEntity>) data;
                setupSpecialBanner();
            }
        });
    }

    private void loadScrollColumns() {
        // A successful List replaces scrollColumnList and rebuilds the tab footer. Any other
        // result leaves the tabs unchanged.
        dataModel.fetchColumns(scrollColumn.getResourceId(), (success, data) -> {
            if (success && data instanceof List) {
                scrollColumnList = (List<ColumnModel.ColumnInfo>) data;
                setupColumnTabs();
            }
        });
    }

    /**
     * The three requests are independent, and each callback touches only its own section, so they
     * do not depend on the order in which they complete.
     */
    private void loadAll() {
        loadNotices();
        loadSpecials();
        loadScrollColumns();
    }

    /**
     * Rebuilds the flipper with one row per notice. A null list returns before any view is
     * touched, and an empty list leaves the flipper empty.
     */
    private void populateNotices() {
        if (noticeList == null) {
            return;
        }
        if (noticeFlipper != null) {
            noticeFlipper.removeAllViews();
        }
        // The flipper is looked up in the notice header on every call, so it is the same view each
        // time; the removeAllViews above cleared its old rows.
        noticeFlipper = (ViewFlipper) noticeHeader.findViewById(R.id.vf);
        for (int i = 0; i < noticeList.size(); i++) {
            // Held as a final per-iteration local, so each row's click routes to its own notice. A
            // null entry still gets a row, but with no title set.
            final InfoEntity entity = noticeList.get(i);
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.vf_item_notice, noticeFlipper, false);
            TextView titleText = (TextView) view.findViewById(R.id.tv_title);
            ImageView moreBtn = (ImageView) view.findViewById(R.id.iv_more);
            if (entity != null) {
                titleText.setText(entity.getInfotitle());
            }
            noticeFlipper.addView(view);
            titleText.setOnClickListener(v->{
                InfoRouter.route(getActivity(), entity, "");
            });
            // Every row's more icon opens the same notice column, always with the same arguments.
            moreBtn.setOnClickListener(v->{
                WrapFragmentActivity.startZt(getActivity(),noticeColumn.getResourceId(),noticeColumn.getResourceName(),2,"");
            });

        }
        // Flipping starts as soon as the rows are in place, even when the fragment is not resumed.
        noticeFlipper.startFlipping();
    }

    private void initNoticeHeader() {
        // The notice rows are filled later by populateNotices, once the notices arrive.
        noticeHeader = LayoutInflater.from(getActivity()).inflate(R.layout.notice_item, infoList, false);
        infoList.addHeaderView(noticeHeader);
    }

    public void initSpecialHeader() {
        specialHeader = LayoutInflater.from(getActivity()).inflate(R.layout.zt_infolist_item_viewpager, infoList, false);
        specialViewPager = (AutoScrollViewPager) specialHeader.findViewById(R.id.zt_banner_viewpager);
        // The carousel is a quarter of the screen width less 24dp. On a 1080px screen at density
        // 3, 24dp is 72px, so (1080 - 72) / 4 = 252px.
        specialViewPager.getLayoutParams().height = (ScreenUtils.getScreenWidth() - com.fenghj.android.utilslibrary.DensityUtils.dp2px(12 * 2)) / 4;
        specialDots = (LinearLayout) specialHeader.findViewById(R.id.dian);
        LinearLayout llMore = (LinearLayout) specialHeader.findViewById(R.id.ll_more);
        // Opens the special-topics column. specialColumn is only built in initEvents, so taps
        // before then do nothing.
        llMore.setOnClickListener(v->{
            if (specialColumn != null) {
                WrapFragmentActivity.startZt(getActivity(), specialColumn.getResourceId(), specialColumn.getResourceName(),2,"");
            }
        });
        infoList.addHeaderView(specialHeader);
        // The adapter is attached here so the empty carousel has one. setupSpecialBanner attaches
        // it again and then fills it.
        specialAdapter = new BannerPagerAdapter(getActivity());
        specialViewPager.setAdapter(specialAdapter);
    }

    private void initBannerHeader() {
        // Finds the pager, the title text and the dot row, and sizes the banner container from the
        // screen width.
        bannerHeader = LayoutInflater.from(getActivity()).inflate(R.layout.infolist_item_viewpager, infoList, false);
        bannerViewPager = (AutoScrollViewPager) bannerHeader.findViewById(R.id.infolist_banner_viewpager);
        bannerText = (TextView) bannerHeader.findViewById(R.id.infolist_banner_text);
        RelativeLayout infolist_banner_rl = (RelativeLayout) bannerHeader.findViewById(R.id.infolist_banner_rl);
        RelativeLayout item_relative1 = (RelativeLayout) bannerHeader.findViewById(R.id.item_relative1);
        bannerDots = (LinearLayout) bannerHeader.findViewById(R.id.dian);

        // 16:9 banner
        int bannerHeight = ((ScreenUtils.getScreenWidth() / 16) * 9);
        // The division runs before the multiplication, so a 1080px width gives 67 × 9 = 603px
        // rather than 607. The container gets the full width and this height.
        RelativeLayout.LayoutParams bannerLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, bannerHeight);
        infolist_banner_rl.setLayoutParams(bannerLayoutParams);
        bannerViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Runs on every scroll frame. It shows the title of item position modulo the list
                // size, so with 4 banners, position 6 shows item 2, and highlights the matching
                // dot. The loop stops at the first null slot, which buildBannerDots leaves when no
                // activity is attached.
                bannerIndex = position;
                bannerText.setText(bannerList.get(bannerIndex % bannerList.size()).getInfotitle());
                for (int i = 0; i < bannerDotViews.length; i++) {
                    if (bannerDotViews[i] == null) {
                        return;
                    }
                    if (i == bannerIndex % bannerList.size()) {
                        bannerDotViews[i].setBackgroundResource(R.drawable.infolist_banner_select);
                    } else {
                        bannerDotViews[i].setBackgroundResource(R.drawable.infolist_banner_normal);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Uses the same interval as AppConfig.splashDelayMillis.
        bannerViewPager.setInterval(AppConfig.splashDelayMillis);
        bannerViewPager.setSlideBorderMode(1);
        infoList.addHeaderView(bannerHeader);
    }

    private void initGridHeader() {
        gridHeader = LayoutInflater.from(getActivity()).inflate(R.layout.yxh_home_banner, infoList, false);
        gridView = (MyGridView) gridHeader.findViewById(R.id.open_gridview);
        // This listener is replaced by the one set later in initData.
        gridView.setOnItemClickListener((parent, view, position, id) -> {
            WrapFragmentActivity.startColumn(getActivity(),gridList.get(position));
        });

        infoList.addHeaderView(gridHeader);
    }

    @Override
    public void initView() {
        // The presenter must exist before initEvents and the refresh listener call it.
        presenter = new ParentColumnPresenter();
    }

    /**
     * A message with R.string.net_error is shown whenever NetworkUtils.isConnected() returns false.
     * Both the progress and no-data views end hidden either way.
     */
    private void hideLoading() {
        if (!NetworkUtils.isConnected()) {
            ToastUtils.show(R.string.net_error);
        }
        progressBar.setVisibility(ProgressBar.GONE);
        noDataText.setVisibility(View.GONE);
    }

    @Override
    public void showEmpty() {
        // Clears the banners and removes the banner header. The header count then drops by one,
        // and the article click mapping follows it through getHeaderViewsCount. Nothing in this
        // class adds the header back.
        bannerList = new ArrayList<>();
        infoList.removeHeaderView(bannerHeader);
    }

    @Override
    public void showError() {
        // Always ends the refresh. The loading views are hidden only when at least one of the
        // articles, banners or grid has content; when all three are empty, the progress state is
        // left as it was.
        infoList.onRefreshComplete();
        if (articleAdapter.getItems() == null || articleAdapter.getItems().size() <= 0) {
            if (bannerList == null || bannerList.size() <= 0) {
                if (gridList == null || gridList.size() <= 0) {
                    return;
                }
            }
        }
        hideLoading();
    }

    @Override
    public void showChildResources(List<InfoEntity> infoEntities) {
        // Applies the same four-item menuTypeThree filter as showResources, then ends the refresh.
        // It does not call hideLoading.
        List<InfoEntity> newList = new ArrayList<>();
        for (InfoEntity entity : infoEntities) {
            if (!AppConfig.menuTypeThree.equals(entity.getResourceId())) {
                continue;
            }
            newList.add(entity);
            if (newList != null && newList.size() == 4) {
                break;
            }
        }
        infoList.onRefreshComplete();
        articleAdapter.setItems(newList);
        gridAdapter.setItems(gridList);
    }

    @Override
    public void showBanner(List<InfoEntity> list) {
        // Dots are rebuilt only for more than one banner. With one banner or none, the earlier
        // dots stay as they were, while the adapter still gets the new list.
        hideLoading();
        bannerList = list;
        if (bannerList != null && bannerList.size() > 1) {
            buildBannerDots();
        }
        bannerAdapter.setItems(bannerList);
    }

    @Override
    public void showBannerItems(List<InfoEntity> infolist) {
        // Like showBanner, but it hides the loading views only when banners arrived; a null or
        // empty list shows a failure toast instead.
        bannerList = infolist;
        if (bannerList != null && bannerList.size() > 1) {
            buildBannerDots();
        }
        bannerAdapter.setItems(bannerList);
        if (bannerList != null && bannerList.size() > 0) {
            hideLoading();
        } else {
            ToastUtils.show("轮播图获取失败!");
        }
    }

    @Override
    public void showColumns(List<ColumnModel.ColumnInfo> columnlist) {
        // columnList keeps the full list for the more-button lookup. gridList is then rebuilt in
        // two passes: drop entries whose resourceId equals menuTypeThree, then keep those whose
        // parid equals menuTypeOne. A null or empty input leaves the previous gridList untouched.
        columnList = columnlist;
        if (columnList != null && columnList.size() > 0) {
            List<ColumnModel.ColumnInfo> list0 = new ArrayList<>();
            gridList = new ArrayList<>();
            for (ColumnModel.ColumnInfo info : columnList) {
                if (!AppConfig.menuTypeThree.equals(info.getResourceId())) {
                    list0.add(info);
                }
            }
            for (ColumnModel.ColumnInfo info : list0) {
                if (AppConfig.menuTypeOne.equals(info.getParid())) {
                    gridList.add(info);
                }
            }
        }
    }

    public void buildBannerDots() {
        // Creates one dot per banner, each 8dp wide and 2dp high (four and one times dp2px(2))
        // with a 4dp right margin. The dot at bannerIndex modulo the size is highlighted. With no
        // activity attached, the slots stay null and no dots are added.
        bannerDots.removeAllViews();
        bannerDotViews = new TextView[bannerList.size()];
        for (int i = 0; i < bannerList.size(); i++) {
            if (getActivity() == null) {
                continue;
            }
            int dotWidth = com.fenghj.android.utilslibrary.DensityUtils.dp2px(2);
            TextView dotView = new TextView(getActivity());
            LinearLayout.LayoutParams dotLayoutParams = new LinearLayout.LayoutParams(
                    dotWidth * 4, dotWidth);
            dotLayoutParams.setMargins(0, 0, dotWidth * 2, 0);
            dotView.setLayoutParams(dotLayoutParams);
            bannerDotViews[i] = dotView;
            if (i == bannerIndex % bannerList.size()) {
                bannerDotViews[i].setBackgroundResource(R.drawable.infolist_banner_select);
            } else {
                bannerDotViews[i].setBackgroundResource(R.drawable.infolist_banner_normal);
            }
            bannerDots.addView(bannerDotViews[i]);
        }
    }

    private void setupSpecialBanner() {
        // Runs after every successful specials load. It rebuilds the dots, hooks the page
        // listener, attaches the adapter, sets the interval and starts auto-scroll regardless of
        // AppConfig.showSplashAd. Only then are the items set.
        buildSpecialDots();
        int deviceWidth = ScreenUtils.getScreenWidth();
        int dotMargin = com.fenghj.android.utilslibrary.DensityUtils.dp2px(10);
        specialViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Tracks the raw position and highlights dot position modulo specialList size;
                // with 6 specials, position 8 highlights dot 2. The loop stops at the first null
                // slot.
                specialIndex = position;

                for (int i = 0; i < specialDots_views.length; i++) {
                    if (specialDots_views[i] == null) {
                        return;
                    }
                    if (i == specialIndex % specialList.size()) {
                        specialDots_views[i].setBackground(android.support.v4.content.ContextCompat.getDrawable(getActivity(), R.drawable.zt_dian_select));
                    } else {
                        specialDots_views[i].setBackground(android.support.v4.content.ContextCompat.getDrawable(getActivity(), R.drawable.zt_dian_unselect));
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        specialViewPager.setAdapter(specialAdapter);
        specialViewPager.setInterval(AppConfig.splashDelayMillis);
        specialViewPager.setSlideBorderMode(1);
        specialViewPager.startAutoScroll();
        specialAdapter.setItems(specialList);
    }

    private void buildSpecialDots() {
        // A null list returns early and leaves any earlier dots as they were; an empty one clears them.
        if (specialList == null) {
            return;
        }
        if (specialDots != null) {
            specialDots.removeAllViews();
        }
        // Same dot sizes as buildBannerDots, with the drawables resolved through ContextCompat. A
        // slot stays null when no activity is attached.
        specialDots_views = new TextView[specialList.size()];
        for (int i = 0; i < specialList.size(); i++) {
            if (getActivity() == null) {
                continue;
            }
            int dotWidth = com.fenghj.android.utilslibrary.DensityUtils.dp2px(2);
            TextView dotView = new TextView(getActivity());
            LinearLayout.LayoutParams dotLayoutParams = new LinearLayout.LayoutParams(
                    dotWidth * 4, dotWidth);
            dotLayoutParams.setMargins(0, 0, dotWidth * 2, 0);
            dotView.setLayoutParams(dotLayoutParams);
            specialDots_views[i] = dotView;
            if (i == specialIndex % specialList.size()) {
                specialDots_views[i].setBackground(android.support.v4.content.ContextCompat.getDrawable(getActivity(), R.drawable.zt_dian_select));
            } else {
                specialDots_views[i].setBackground(android.support.v4.content.ContextCompat.getDrawable(getActivity(), R.drawable.zt_dian_unselect));
            }
            specialDots.addView(specialDots_views[i]);
        }
    }
    @Override
    public void onResume() {
        // Flipping resumes here and stops in onStop() and onDestroy(). The null checks cover calls
        // made before the first notice load.
        super.onResume();
        if(noticeFlipper!=null){
            noticeFlipper.startFlipping();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if(noticeFlipper!=null){
            noticeFlipper.stopFlipping();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(noticeFlipper!=null){
            noticeFlipper.stopFlipping();
        }
    }
}
