/*
 * Exercises the tabbed column screen opened for a channel. The tabs are built from the server's
 * columns. The drop-down manager adds, hides and reorders columns and stores the choice in the
 * xUtils database, and the tests read that choice back with kept. Other tests cover pausing audio
 * when the screen is left and the message shown without a network. Screens are started through
 * WrapFragmentActivity.startZt from a bare host, and the started Intent is then built as a real
 * activity. The news channel's stored columns are cleared before and after each test, because the
 * database outlives a single test.
 */
package com.eldero.android.product.base.column.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.ToggleButton;

import androidx.test.platform.app.InstrumentationRegistry;

import com.eldero.android.TestUtil;
import com.eldero.android.product.R;
import com.eldero.android.product.application.MyApplication;
import com.eldero.android.product.base.ListScreens;
import com.eldero.android.product.base.WrapFragmentActivity;
import com.eldero.android.product.base.adapter.InfoListAdapter;
import com.eldero.android.product.base.column.adapter.ColumnManagerAdapter;
import com.eldero.android.product.base.column.model.ColumnModel.ColumnInfo;
import com.eldero.android.server.PortalServer;
import com.fenghj.android.utilslibrary.ClickUtils;
import com.fenghj.android.utilslibrary.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.x;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ColumnTabFragmentTest {

    private static ColumnInfo kept(String id) throws Exception {
        // Looks the column up by id in the database, so assertions see what was persisted and not
        // the adapter's in-memory copy; a missing id gives whatever findById returns.
        return x.getDb(MyApplication.daoConfig).findById(ColumnInfo.class, id);
    }

    private static void layout(RecyclerView view) {
        view.measure(0, 0);
        view.layout(0, 0, 480, 800);
    }

    /**
     * Joins the tab texts with single spaces, and trim drops the trailing one. For example, three
     * tabs give "要闻 政务 民生".
     */
    private static String titles(TabLayout tabs) {
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.append(tabs.getTabAt(i).getText()).append(' ');
        }
        return titles.toString().trim();
    }

    /** The news channel's tabs, as the home screen's channel opens them. */
    private static Intent newsChannel() {
        return channel("4", "新闻");
    }

    private static Intent channel(String id, String name) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Starts the channel screen from a throwaway host, and the returned Intent is then built
        // into the real screen by each test.
        WrapFragmentActivity.startZt(host, id, name, 1, "");
        return shadowOf(host).getNextStartedActivity();
    }

    /** The columns kept on the device outlive a test (xUtils keeps its database open). */
    @Before
    @After
    public void forgetColumns() throws Exception {
        // Deletes only rows with parid 4, the news channel's columns. Columns of other channels,
        // such as 382 in the audio test, are left in place.
        x.getDb(MyApplication.daoConfig).delete(ColumnInfo.class, WhereBuilder.b("parid", "=", "4"));
    }

    @Test
    public void showsTheChannelsColumnsAsTabsAndManagesThem() throws Exception {
        try (PortalServer server = PortalServer.start()) {
            Intent intent = newsChannel();
            WrapFragmentActivity activity = Robolectric.buildActivity(WrapFragmentActivity.class, intent).setup().visible().get();
            TabLayout tabs = activity.findViewById(R.id.column_tl);
            // The tabs appear only after the column request returns, hence the wait for exactly
            // three.
            TestUtil.waitFor(() -> tabs.getTabCount() == 3);
            assertEquals("要闻 政务 民生", titles(tabs));

            // the drop-down opens the management: the three shown columns and the two others
            ToggleButton drop = activity.findViewById(R.id.column_drop_tb);
            assertTrue(drop.isShown());
            drop.setChecked(true);
            // Idling the main looper lets the toggle's listener show the management panel before
            // its lists are read.
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView mine = activity.findViewById(R.id.mine_channel_rv);
            RecyclerView more = activity.findViewById(R.id.more_rv);
            assertTrue(mine.isShown());
            assertEquals(3, mine.getAdapter().getItemCount());
            assertEquals(2, more.getAdapter().getItemCount());

            // a tap on another column adds its tab, kept shown after the last one
            layout(more);
            // Records a click and lets one second of looper time pass, so the tap below falls
            // outside the fast-click window instead of being refused as a repeat.
            ClickUtils.isFastClick(0);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            more.findViewHolderForAdapterPosition(0).itemView.performClick();
            assertEquals(4, tabs.getTabCount());
            assertEquals("1", kept("404").getIsShow());
            // The added column 404 is placed right after the last shown one: its orderid is 403's
            // plus one.
            assertEquals(kept("403").getOrderid() + 1, kept("404").getOrderid());

            // in edit mode a tap on a column's delete mark removes its tab and keeps it hidden
            ((ToggleButton) activity.findViewById(R.id.column_edit_tb)).setChecked(true);
            layout(mine);
            // Position 1 of the shown columns is 402. Its delete mark hides it, which takes the
            // tab count from 4 back to 3.
            mine.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_delete_iv).performClick();
            assertEquals(3, tabs.getTabCount());
            assertEquals("0", kept("402").getIsShow());

            // a drag keeps the new order
            ((ColumnManagerAdapter) mine.getAdapter()).onItemMove(2, 1);
            assertEquals("要闻 视频 民生", titles(tabs));

            // opened again, the server's columns keep the choice (their flag is stored as they are shown)
            PreferenceUtils.getInstance().put("chancates_4", (Object) "");
            TabLayout again = Robolectric.buildActivity(WrapFragmentActivity.class, intent).setup().get().findViewById(R.id.column_tl);
            TestUtil.waitFor(() -> !PreferenceUtils.getInstance().getString("chancates_4", "").isEmpty());
            // The freshly fetched columns still show the stored order and visibility, so the
            // choice survives a reload.
            assertEquals("要闻 视频 民生", titles(again));
        }
    }

    @Test
    public void theTabSwipedToPausesItsAudioWhenTheScreenIsLeft() throws Exception {
        String audio = "http://portal.example/portal/upload/audio.mp3";
        // Registers a 30-second duration for the URL so ShadowMediaPlayer can prepare and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(audio)),
                new ShadowMediaPlayer.MediaInfo(30000, 0));
        try (PortalServer server = PortalServer.start()) {
            WrapFragmentActivity activity = Robolectric.buildActivity(WrapFragmentActivity.class, channel("382", "专栏")).setup().visible().get();
            ViewPager pager = activity.findViewById(R.id.column_vp);
            TestUtil.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
            // tab by tab: the audio column's view is made while the tab before it shows
            pager.setCurrentItem(1, false);
            pager.setCurrentItem(2, false);
            ListView list = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(2).getView().findViewById(R.id.infolist);
            // The audio column's list is ready once its adapter holds 12 entries.
            TestUtil.waitFor(() -> list.getAdapter().getCount() == 12);
            ListScreens.tap(list.getAdapter().getView(1, null, list).findViewById(R.id.rl_iv_audio));
            // The player is a static field shared by all rows of InfoListAdapter, so it is read by
            // reflection.
            MediaPlayer player = ReflectionHelpers.getStaticField(InfoListAdapter.class, "mediaPlayer");
            TestUtil.waitFor(player::isPlaying);
            // Pausing the activity must reach the fragment shown in the pager and stop the playing
            // audio.
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
            assertFalse(player.isPlaying());
        }
    }

    @Test
    public void withoutNetworkOrKeptColumnsSaysSo() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means no connection. With the stored columns cleared by
        // forgetColumns, the screen can only show its no-data text, so no server is started.
        shadowOf(manager).setActiveNetworkInfo(null);
        WrapFragmentActivity activity = Robolectric.buildActivity(WrapFragmentActivity.class, newsChannel()).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.nodata_tv).getVisibility());
    }
}
