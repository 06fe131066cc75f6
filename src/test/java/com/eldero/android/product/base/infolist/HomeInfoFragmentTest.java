/*
 * Tests the home channel page, HomeInfoFragment, inside HomeSlideActivity against a PortalServer.
 * Each test clears the saved channels, opens the activity and waits until every header has loaded.
 * It then reads or clicks rows through adapter positions, which move by one when
 * AppConfig.menuTypeTwo gives no banner. The tests also cover the toolbar, pull-to-refresh, the
 * footer tabs with their short lists, and how the two auto-turning banners pause while another
 * home tab is shown.
 */
package com.eldero.android.product.base.infolist;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.eldero.android.TestUtil;
import com.eldero.android.product.R;
import com.eldero.android.product.application.MyApplication;
import com.eldero.android.product.base.indexFrame.activity.HomeSlideActivity;
import com.eldero.android.product.base.indexFrame.mvp.IndexFrameResponse;
import com.eldero.android.product.base.search.activity.SearchInfoActivity;
import com.eldero.android.product.config.AppConfig;
import com.eldero.android.server.PortalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.xutils.x;

import java.time.Duration;

import static com.eldero.android.product.base.ListScreens.asked;
import static com.eldero.android.product.base.ListScreens.later;
import static com.eldero.android.product.base.ListScreens.opened;
import static com.eldero.android.product.base.ListScreens.pull;
import static com.eldero.android.product.base.ListScreens.swipe;
import static com.eldero.android.product.base.ListScreens.tap;
import static com.eldero.android.product.base.ListScreens.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeInfoFragmentTest {

    /**
     * The server is started before and closed after each test. activity and list are set only by
     * open, which every test calls first.
     */
    private PortalServer server;
    private HomeSlideActivity activity;
    private ListView list;

    @Before
    public void start() throws Exception {
        server = PortalServer.start();
        touch();
    }

    @After
    public void stop() throws Exception {
        server.close();
        // menuTypeTwo is static, and some tests change it to pick another banner or none, so it is
        // put back to "121" after each test.
        AppConfig.menuTypeTwo = "121";
    }

    /** The home channel's page, once the server's columns, banner, notices, specials and articles have come. */
    private void open() throws Exception {
        open(1);
    }

    /** The same, with 1 banner header, or 0 when the page has no banner id. */
    private void open(int banner) throws Exception {
        // a first start: the channels an earlier test kept would show first, and the server's would build the page again
        x.getDb(MyApplication.daoConfig).delete(IndexFrameResponse.Channel.class);
        activity = Robolectric.buildActivity(HomeSlideActivity.class).setup().get();
        // The home channel's fragment is added under the tag "1" once the channels arrive, so the
        // test waits for it before reading its list.
        TestUtil.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("1") instanceof HomeInfoFragment);
        list = activity.getSupportFragmentManager().findFragmentByTag("1").getView().findViewById(R.id.infolist);
        // refresh header, banner, notices, grid, specials; column 98 and its 3 articles; the load-more and tab footers
        TestUtil.waitFor(() -> list.getAdapter().getCount() == 10 + banner && ((ViewGroup) row(3 + banner).findViewById(R.id.dian)).getChildCount() == 2
                && (banner == 0 || text(row(1), R.id.infolist_banner_text).length() > 0));
    }

    /**
     * getView with a null convertView builds a new row from the adapter's current data, so each
     * call reflects the latest load.
     */
    private View row(int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void headersShowTheBannerNoticesGridAndSpecials() throws Exception {
        open();
        assertEquals("城市更新行动全面启动", text(row(1), R.id.infolist_banner_text));
        // Three dots, one for each picture of the banner.
        assertEquals(3, ((ViewGroup) row(1).findViewById(R.id.dian)).getChildCount());

        ViewGroup notices = (ViewGroup) row(2);
        assertEquals(2, notices.getChildCount());
        tap(notices.getChildAt(0).findViewById(R.id.tv_title));
        assertEquals("1007", opened(activity));
        tap(notices.getChildAt(1).findViewById(R.id.iv_more));
        // The notice row's more control opens special 383 with the type shown as "/2" in opened's
        // report.
        assertEquals("zt 383/2", opened(activity));

        GridView grid = (GridView) row(3);
        // The grid holds four columns; its first item opens column 101.
        assertEquals(4, grid.getAdapter().getCount());
        later();
        grid.performItemClick(null, 0, 0);
        assertEquals("column 101", opened(activity));

        tap(row(4).findViewById(R.id.ll_more));
        assertEquals("zt 384/2", opened(activity));
    }

    /**
     * Positions 4 (specials) and 5 (column 98's row) open nothing when clicked; 6, the first
     * article, opens 1004. The column's own more control opens the column. After a pull, each of
     * the five page requests has been made twice, and the notices are replaced, not added, so two
     * remain.
     */
    @Test
    public void articlesOpenAndTheToolbarAndRefreshWork() throws Exception {
        open();
        list.performItemClick(null, 4, 4);
        list.performItemClick(null, 5, 5);
        assertEquals(null, opened(activity));
        list.performItemClick(null, 6, 6);
        assertEquals("1004", opened(activity));
        tap(row(5).findViewById(R.id.class_more));
        assertEquals("column 98", opened(activity));

        Toolbar toolbar = activity.getSupportFragmentManager().findFragmentByTag("1").getView().findViewById(R.id.general_toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.toolbar_search, 0);
        assertEquals(SearchInfoActivity.class.getName(), opened(activity));
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(activity.slidingMenu.isMenuShowing());

        pull(list);
        TestUtil.waitFor(() -> asked(server, "cateid=97&") == 2 && asked(server, "resourceid=98,") == 2
                && asked(server, "resourceid=383&") == 2 && asked(server, "resourceid=384&") == 2 && asked(server, "cateid=382&") == 2);
        assertEquals(2, ((ViewGroup) row(2)).getChildCount());
    }

    @Test
    public void footerTabsShowShortListsWithMore() throws Exception {
        open();
        // Selecting the last row brings the footer with the column tabs into play. Its three tabs
        // and their pager fill asynchronously.
        list.setSelection(list.getAdapter().getCount() - 1);
        TabLayout tabs = activity.findViewById(R.id.column_tl);
        TestUtil.waitFor(() -> tabs.getTabCount() == 3);
        assertEquals("工作动态", tabs.getTabAt(0).getText().toString());
        ViewPager pager = activity.findViewById(R.id.column_vp);
        FragmentStatePagerAdapter pages = (FragmentStatePagerAdapter) pager.getAdapter();
        TestUtil.waitFor(() -> pages.getItem(0).getView() != null);
        ListView two = pages.getItem(0).getView().findViewById(R.id.infolist);
        // the refresh header, the rows, the load-more footer and the "more" footer
        TestUtil.waitFor(() -> two.getAdapter().getCount() == 5);
        assertEquals(View.GONE, two.findViewById(R.id.tv_more).getVisibility());
        pager.setCurrentItem(2);
        TestUtil.waitFor(() -> pages.getItem(2).getView() != null);
        ListView ten = pages.getItem(2).getView().findViewById(R.id.infolist);
        // The third tab has ten articles, 13 rows in all. Its more control is visible and opens
        // special 6010, and position 3, its third article, opens 6013.
        TestUtil.waitFor(() -> ten.getAdapter().getCount() == 13);
        tap(ten.findViewById(R.id.tv_more));
        assertEquals("zt 6010/2", opened(activity));
        later();
        ten.performItemClick(null, 3, 3);
        assertEquals("6013", opened(activity));
    }

    @Test
    public void aSingleBannerHasNoDotsAndSwipes() throws Exception {
        // Selects a page whose banner holds one picture, so no dots are built and swiping leaves
        // the same picture in place.
        AppConfig.menuTypeTwo = "6002";
        open();
        TestUtil.waitFor(() -> "单张焦点图".equals(text(row(1), R.id.infolist_banner_text)));
        assertEquals(0, ((ViewGroup) row(1).findViewById(R.id.dian)).getChildCount());
        swipe(row(1).findViewById(R.id.infolist_banner_viewpager));
        assertEquals("单张焦点图", text(row(1), R.id.infolist_banner_text));
    }

    @Test
    public void withoutABannerArticlesOpenAndTheTabFooterOpensNothing() throws Exception {
        // With no banner id, open(0) expects ten rows. Everything moves up by one, so the first
        // article is at position 5 and the tab footer at 9; clicking the footer opens nothing.
        AppConfig.menuTypeTwo = "";
        open(0);
        list.performItemClick(null, 5, 5);
        assertEquals("1004", opened(activity));
        list.performItemClick(null, 9, 9);
        assertEquals(null, opened(activity));
    }

    @Test
    public void bothBannersHoldWhileAnotherTabShowsAndTurnAgainAfter() throws Exception {
        open();
        ViewPager banner = row(1).findViewById(R.id.infolist_banner_viewpager), specials = row(4).findViewById(R.id.zt_banner_viewpager);
        TabLayout tabs = activity.findViewById(R.id.home_tablayout);
        tabs.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        int first = banner.getCurrentItem(), second = specials.getCurrentItem();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(first, banner.getCurrentItem());
        assertEquals(second, specials.getCurrentItem());
        tabs.getTabAt(0).select();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(banner.getCurrentItem() != first && specials.getCurrentItem() != second);
    }
}
