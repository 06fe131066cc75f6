/*
 * Drives the home screen under Robolectric against a PortalServer that is opened before and closed
 * after every test. The tests cover channel tabs built from the server's answer or from channels
 * saved in the xUtils database, and the sliding menu with its cache, about, update and guide
 * entries. They also cover the back-press order and the reload path after a failed first load.
 * Tabs, fragments and server requests are observed through the helpers below. Loading is
 * asynchronous, so each check waits with TestUtil.waitFor or idles the main looper before it
 * asserts.
 */
package com.eldero.android.product.base.indexFrame.activity;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.eldero.android.TestUtil;
import com.eldero.android.product.R;
import com.eldero.android.product.application.MyApplication;
import com.eldero.android.product.application.activity.AboutUsActivity;
import com.eldero.android.product.application.activity.HelpGuideActivity;
import com.eldero.android.product.application.fragment.MineFragment;
import com.eldero.android.product.base.WrapFragmentActivity;
import com.eldero.android.product.base.column.fragment.ColumnTabFragment;
import com.eldero.android.product.base.indexFrame.mvp.IndexFrameResponse;
import com.eldero.android.product.base.infolist.HomeInfoFragment;
import com.eldero.android.product.base.search.activity.SearchInfoActivity;
import com.eldero.android.server.PortalServer;
import com.eldero.android.server.Responses;
import com.fenghj.android.utilslibrary.PreferenceUtils;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import okhttp3.mockwebserver.MockResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.xutils.DbManager;
import org.xutils.x;

import static com.eldero.android.product.base.user.activity.LoginTest.last;
import static com.eldero.android.product.base.user.activity.LoginTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeSlideActivityTest {

    /**
     * Created fresh for every test, so its request log holds only that test's traffic; asked
     * counts from it.
     */
    private PortalServer server;

    @Before
    public void startServer() throws Exception {
        server = PortalServer.start();
    }

    @After
    public void stopServer() throws Exception {
        server.close();
    }


    /**
     * Clicks every direct ImageButton child of the toolbar. The test relies on this being the
     * navigation button, and each call toggles the sliding menu once.
     */
    static void clickNavigation(Toolbar toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
    }

    /**
     * Returns the first visible fragment placed in product_home_fl, or null if there is none.
     * Callers cast it or call getView on it directly, so a null fails the test at that point.
     */
    static Fragment shown(HomeSlideActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible() && fragment.getId() == R.id.product_home_fl) {
                return fragment;
            }
        }
        return null;
    }

    /**
     * Counts the logged requests whose path ends in infolist.do and whose resourceid parameter
     * equals the given id. This proves that a column page is fetched once and not again when the
     * user comes back to it.
     */
    private long asked(String resourceId) {
        return server.requests.stream().filter(r -> r.url.encodedPath().endsWith("infolist.do") && resourceId.equals(r.param("resourceid"))).count();
    }

    /**
     * The server's channels give four tabs and the first one shows HomeInfoFragment. The toolbar
     * opens search and toggles the menu. The news tab's columns load lazily. Back first closes the
     * drop-down and then needs two presses to exit.
     */
    @Test
    public void serverChannelsBecomeTabsTheMenuSlidesAndBackClosesTheDropDownThenExits() {
        HomeSlideActivity activity = open(HomeSlideActivity.class, null);
        TabLayout tabs = activity.findViewById(R.id.home_tablayout);
        TestUtil.waitFor(() -> tabs.getTabCount() == 4);
        assertEquals("新闻", ((TextView) tabs.getTabAt(1).getCustomView().findViewById(R.id.tab_tv)).getText().toString());
        assertTrue(shown(activity) instanceof HomeInfoFragment);

        Toolbar toolbar = activity.findViewById(R.id.general_toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.toolbar_search, 0);
        assertEquals(SearchInfoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        clickNavigation(toolbar);
        assertTrue(activity.slidingMenu.isMenuShowing());
        clickNavigation(toolbar);
        assertFalse(activity.slidingMenu.isMenuShowing());

        tabs.getTabAt(1).select();
        // Lets the fragment transaction started by selecting the tab run before shown looks for
        // the visible fragment.
        shadowOf(Looper.getMainLooper()).idle();
        View news = shown(activity).getView();
        assertTrue(shown(activity) instanceof ColumnTabFragment);
        ViewPager pager = news.findViewById(R.id.column_vp);
        // The news channel brings three columns. Only the first column, 401, is requested at once;
        // 402 is requested only when its page is selected.
        TestUtil.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        TestUtil.waitFor(() -> asked("401") == 1);
        assertEquals(0, asked("402"));
        pager.setCurrentItem(1);
        TestUtil.waitFor(() -> asked("402") == 1);
        // Swiping away and back must not request 402 a second time, so the count stays at 1 after
        // the looper idles.
        pager.setCurrentItem(0);
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, asked("402"));
        ToggleButton drop = news.findViewById(R.id.column_drop_tb);
        // Checking the drop-down toggle hides the bottom tab bar. The following back press must
        // only uncheck it and bring the bar back, with no exit toast.
        drop.setChecked(true);
        assertEquals(View.GONE, activity.findViewById(R.id.home_bottom_ll).getVisibility());
        activity.onBackPressed();
        assertFalse(drop.isChecked());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.home_bottom_ll).getVisibility());
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // long after any earlier press
        // The first press after the pause shows the apply_exit toast and leaves the activity
        // running; the second press finishes it.
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.apply_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /**
     * With first_flag set, the cached channels are shown. A single cached channel of type 2 fills
     * the page with MineFragment and hides the bottom tab bar. With seven channels there are four
     * tabs plus a fifth "more" tab, whose dialog lists the remaining three.
     */
    @Test
    public void cachedChannelsShowOneWithoutTabsAndMoreThanFiveBehindTheMoreDialog() throws Exception {
        PreferenceUtils.getInstance().put("first_flag", "1"); // the server's flag: its channels don't replace the cache
        DbManager db = x.getDb(MyApplication.daoConfig);
        IndexFrameResponse.Channel channel = new IndexFrameResponse.Channel();
        channel.setId("5001");
        channel.setName("我的");
        channel.setType("2");
        db.save(channel);
        HomeSlideActivity activity = open(HomeSlideActivity.class, null);
        assertEquals(View.GONE, activity.findViewById(R.id.home_bottom_ll).getVisibility());
        MineFragment mine = (MineFragment) shown(activity);
        assertEquals("个人中心", mine.titleTv.getText().toString());

        // The same Channel object is saved again under each new id, 5002 to 5007. Together with
        // 5001 this gives the seven channels that the following assertions count on.
        for (int i = 2; i <= 7; i++) {
            channel.setId("500" + i);
            channel.setName("频道" + i);
            db.save(channel);
        }
        // A new activity is opened so that the home screen reads the enlarged cache from the
        // start.
        activity = open(HomeSlideActivity.class, null);
        TabLayout tabs = activity.findViewById(R.id.home_tablayout);
        assertEquals(5, tabs.getTabCount());
        assertEquals("更多", ((TextView) tabs.getTabAt(4).getCustomView().findViewById(R.id.tab_tv)).getText().toString());
        tabs.getTabAt(4).select();
        GridView more = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_more_gridview);
        // Seven channels minus the four shown as tabs leaves three in the grid: 5005, 5006 and
        // 5007. Position 1 is therefore 5006, which the started WrapFragmentActivity carries in
        // its bundle.
        assertEquals(3, more.getAdapter().getCount());
        more.performItemClick(null, 1, 1);
        Intent wrap = shadowOf(activity).getNextStartedActivity();
        assertEquals(WrapFragmentActivity.class.getName(), wrap.getComponent().getClassName());
        assertEquals("5006", ((IndexFrameResponse.Channel) wrap.getBundleExtra("BUNDLE_CHANNEL").getParcelable("CHANNEL_ENTITY")).getId());
    }

    /**
     * A 2048-byte file placed in the cache directory makes the menu show a size in KB; clearing
     * the cache deletes the file and shows the success toast. The about and update entries are
     * checked next, then the guide.
     */
    @Test
    public void menuShowsAndClearsTheCacheOpensAboutAndTheGuideAndChecksForUpdates() throws Exception {
        File page = new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.html");
        Files.write(page.toPath(), new byte[2048]);
        HomeSlideActivity activity = open(HomeSlideActivity.class, null);
        TextView size = activity.findViewById(R.id.cache_size_tv);
        TestUtil.waitFor(() -> size.getText().toString().endsWith("KB"));
        activity.findViewById(R.id.clear_cache_rl).performClick();
        TestUtil.waitFor(() -> activity.getString(R.string.navigation_clearcache_success).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(page.exists());

        activity.findViewById(R.id.navigation_aboutus).performClick();
        assertEquals(AboutUsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.navigation_updata).performClick();
        // The update entry only has to ask the server for version.do; the test does not check the
        // answer's effect.
        TestUtil.waitFor(() -> last(server, "version.do") != null);

        // the guide's last page, stopped, opens the home screen the first time only
        activity.findViewById(R.id.navigation_guide).performClick();
        HelpGuideActivity guide = open(HelpGuideActivity.class, shadowOf(activity).getNextStartedActivity());
        ViewPager pages = guide.findViewById(R.id.guidePages);
        // Page 3 is the guide's last page. Passing 0, the idle scroll state, to
        // onPageScrollStateChanged stands for the pager stopping there.
        pages.setCurrentItem(3);
        guide.onPageScrollStateChanged(0);
        assertTrue(guide.isFinishing());
        assertEquals(HomeSlideActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        // Finishing the guide stores isFirst as false, which is what limits the home screen launch
        // to the first time.
        assertFalse(PreferenceUtils.getInstance().getBoolean("isFirst", true));
    }

    /**
     * When first.do answers 500 and nothing is cached, the reload view and the net_error toast
     * appear. Once the endpoint serves channels.json, a click on reload builds the four tabs and
     * hides both the reload view and the progress bar.
     */
    @Test
    public void withNothingCachedAFailedLoadOffersAReloadThatShowsTheChannels() throws Exception {
        server.endpoint("interfaces/first.do", request -> new MockResponse().setResponseCode(500));
        HomeSlideActivity activity = open(HomeSlideActivity.class, null);
        View reload = activity.findViewById(R.id.home_reload_tv);
        TestUtil.waitFor(() -> reload.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.net_error), ShadowToast.getTextOfLatestToast());
        server.endpoint("interfaces/first.do", request -> Responses.json(Responses.data("channels.json")));
        reload.performClick();
        TabLayout tabs = activity.findViewById(R.id.home_tablayout);
        TestUtil.waitFor(() -> tabs.getTabCount() == 4);
        assertEquals(View.GONE, reload.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.home_progressbar).getVisibility());
    }
}
