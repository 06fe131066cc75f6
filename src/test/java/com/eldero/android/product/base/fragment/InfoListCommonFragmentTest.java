/*
 * Tests the column list fragment in several of its layouts: paging and refresh, two pictures per
 * row, audio and video rows, audio error and end handling, and a tap below a short list. Each test
 * gets its own PortalServer. stop closes it and resets the player library's static Wi-Fi flag, so
 * state from one test does not leak into the next. open waits until the list holds an exact entry
 * count, and row builds a fresh view for a position so its current state can be inspected.
 */
package com.eldero.android.product.base.fragment;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.eldero.android.TestUtil;
import com.eldero.android.product.R;
import com.eldero.android.product.base.adapter.InfoListAdapter;
import com.eldero.android.product.base.info.model.entity.InfoEntity;
import com.eldero.android.product.base.search.activity.SearchInfoActivity;
import com.eldero.android.server.PortalServer;
import com.eldero.android.server.Responses;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.io.IOException;
import java.time.Duration;

import static com.eldero.android.product.base.ListScreens.asked;
import static com.eldero.android.product.base.ListScreens.column;
import static com.eldero.android.product.base.ListScreens.later;
import static com.eldero.android.product.base.ListScreens.opened;
import static com.eldero.android.product.base.ListScreens.pull;
import static com.eldero.android.product.base.ListScreens.tap;
import static com.eldero.android.product.base.ListScreens.touch;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InfoListCommonFragmentTest {

    /**
     * Started before and closed after each test, so a replaced endpoint does not carry over
     * between tests.
     */
    private PortalServer server;

    @Before
    public void start() throws Exception {
        server = PortalServer.start();
        touch();
    }

    @After
    public void stop() throws Exception {
        server.close();
        // The video test sets this static flag. Without the reset, later tests would start with it
        // already set.
        JCVideoPlayer.WIFI_TIP_DIALOG_SHOWED = false;
    }

    /** The column's list, once it holds the given number of rows (with the list's refresh header and load-more footer). */
    private static ListView open(String json, int rows) {
        ListView list = column(json).getView().findViewById(R.id.infolist);
        // The count includes the refresh header and the load-more footer, so the list's rows
        // number two less.
        TestUtil.waitFor(() -> list.getAdapter().getCount() == rows);
        return list;
    }

    private static View row(ListView list, int position) {
        // Passing no convertView builds a new view from the adapter's current data. Tests
        // therefore call row again after each change instead of keeping an old view.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void pagesOnFromTheLastRowAndRefreshes() {
        // 12 entries are ten rows plus the header and the footer.
        ListView list = open("{resourceid:'401',resourcename:'要闻',resourcetype:'2',commontype:'1',issearch:1}", 12);
        Activity screen = (Activity) list.getContext();
        later();
        // Position 1 is the first row, article 1015.
        list.performItemClick(null, 1, 1);
        assertEquals("1015", opened(screen));

        // Position 11 is the load-more footer, and tapping it adds a page of two rows for 14
        // entries.
        tap(row(list, 11));
        TestUtil.waitFor(() -> list.getAdapter().getCount() == 14);
        // Exactly one request carried this query: the paging values sent for the second page.
        assertEquals(1, asked(server, "topid=0&orderid=76&time=1764913600000&flag=-1&type=2"));
        // Tapping the footer again gets nothing more, so a toast says so and the count stays at
        // 14.
        tap(row(list, 13));
        TestUtil.waitFor(() -> "没有更多内容".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(14, list.getAdapter().getCount());

        pull(list);
        // Refreshing reloads only the first page, taking the list back to 12 entries.
        TestUtil.waitFor(() -> list.getAdapter().getCount() == 12);

        // The column was opened with issearch 1, and its search bar starts SearchInfoActivity for
        // resource 401.
        tap(list.getRootView().findViewById(R.id.search_rl));
        Intent search = shadowOf(screen).getNextStartedActivity();
        assertEquals(SearchInfoActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("401", search.getStringExtra("resourceid"));
    }

    @Test
    public void twoPicturesARowEachOpeningItsArticle() {
        // 10 items in 5 rows
        ListView list = open("{resourceid:'401',resourcename:'要闻',resourcetype:'2',commontype:'5'}", 7);
        View first = row(list, 1);
        tap(first.findViewById(R.id.left_linear));
        assertEquals("1015", opened((Activity) list.getContext()));
        // The right half of the first row opens the second item, 1016.
        tap(first.findViewById(R.id.right_linear));
        assertEquals("1016", opened((Activity) list.getContext()));
    }

    @Test
    public void playsAndPausesAudioAndSetsUpVideoInTheList() {
        String audio = "http://portal.example/portal/upload/audio.mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(audio)),
                new ShadowMediaPlayer.MediaInfo(30000, 0));
        ListView list = open("{resourceid:'6010',resourcename:'音视频',resourcetype:'2',commontype:'1'}", 12);
        InfoEntity item = (InfoEntity) list.getAdapter().getItem(1);
        tap(row(list, 1).findViewById(R.id.rl_iv_audio));
        // The first tap prepares and plays the audio. The item's isVideoShow flag turns on and the
        // row shows the stop icon.
        TestUtil.waitFor(() -> item.isVideoShow && icon(list) == R.drawable.audio_state_stop);
        // A second tap pauses the audio and a third resumes it, each switching the icon.
        tap(row(list, 1).findViewById(R.id.rl_iv_audio));
        assertEquals(R.drawable.audio_state_initial, icon(list));
        tap(row(list, 1).findViewById(R.id.rl_iv_audio));
        assertEquals(R.drawable.audio_state_stop, icon(list));

        JCVideoPlayerStandard video = row(list, 2).findViewById(R.id.infolist_item_video);
        assertEquals("http://portal.example/portal/upload/video.mp4", video.url);
        // Waits until the image path has been requested exactly once before the video is started.
        TestUtil.waitFor(() -> asked(server, "upload/article/3001.png") == 1);
        // as once the user has let videos play without Wi-Fi
        JCVideoPlayer.WIFI_TIP_DIALOG_SHOWED = true;
        tap(video.startButton);
        // With the Wi-Fi flag set, tapping start goes straight to preparing.
        assertEquals(JCVideoPlayer.CURRENT_STATE_PREPARING, video.currentState);

        // leaving the screen pauses the audio and stops the video
        InstrumentationRegistry.getInstrumentation().callActivityOnPause((Activity) list.getContext());
        // Pausing the activity resets the audio icon and returns the video to its normal state.
        assertEquals(R.drawable.audio_state_initial, icon(list));
        assertEquals(JCVideoPlayer.CURRENT_STATE_NORMAL, video.currentState);
    }

    @Test
    public void audioRowsSwitchRetryAndEndAndATagMayComeWithoutItsColour() throws Exception {
        // Index 0 is a relative path registered to throw IOException, so setting it as the source
        // fails.
        String[] audio = {"upload/lost.mp3", "http://portal.example/a.mp3", "http://portal.example/b.mp3"};
        ShadowMediaPlayer.addException(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(audio[0])), new IOException());
        JSONArray infos = new JSONArray();
        for (int i = 0; i < 3; i++) {
            // Index 1 lasts 30 s and the others 2 s, so b.mp3 ends within the 3 s idle near the
            // end.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(audio[i])),
                    new ShadowMediaPlayer.MediaInfo(i == 1 ? 30000 : 2000, 0));
            infos.put(new JSONObject().put("infoid", "7" + i).put("resourceid", "6010").put("listtype", "14").put("audiourl", audio[i]));
        }
        // The fourth item has a tag name but no tag colour.
        infos.put(new JSONObject().put("infoid", "73").put("resourceid", "6010").put("listtype", "13").put("tagname", "新"));
        server.endpoint("interfaces/infolist.do", request -> Responses.json(new JSONArray().put(new JSONObject().put("resourceid", "6010").put("infos", infos))));
        // 6 entries are the header, four items and the footer.
        ListView list = open("{resourceid:'6010',resourcename:'音视频',resourcetype:'2',commontype:'1'}", 6);
        // a tag without its colour shows in the layout's
        assertEquals("新", ((TextView) row(list, 4).findViewById(R.id.item_state)).getText().toString());
        // Adapter items 2 and 3 are the a.mp3 and b.mp3 rows.
        InfoEntity first = (InfoEntity) list.getAdapter().getItem(2), second = (InfoEntity) list.getAdapter().getItem(3);

        // a source that cannot be set plays nothing, again when tapped again
        tap(row(list, 1).findViewById(R.id.rl_iv_audio));
        tap(row(list, 1).findViewById(R.id.rl_iv_audio));
        tap(row(list, 2).findViewById(R.id.rl_iv_audio));
        TestUtil.waitFor(() -> first.isVideoShow);
        // after the stream fails, a tap plays it again
        shadowOf(ReflectionHelpers.<MediaPlayer>getStaticField(InfoListAdapter.class, "mediaPlayer")).invokeErrorListener(1, 0);
        tap(row(list, 2).findViewById(R.id.rl_iv_audio));
        TestUtil.waitFor(() -> first.isVideoShow);
        // paused, it gives way to the next, which plays to its end
        tap(row(list, 2).findViewById(R.id.rl_iv_audio));
        // Kept before the next tap, because starting another row replaces the static player.
        MediaPlayer paused = ReflectionHelpers.getStaticField(InfoListAdapter.class, "mediaPlayer");
        tap(row(list, 3).findViewById(R.id.rl_iv_audio));
        // The paused player was released when the next row started.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(paused).getState());
        TestUtil.waitFor(() -> second.isVideoShow);
        // Three seconds outlast b.mp3's two, so it completes and its flag clears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        TestUtil.waitFor(() -> !second.isVideoShow);
    }

    @Test
    public void aTapBelowAShortListsRowsOpensNothing() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Built directly with InfoListFragment.newInstance rather than through column, for
        // resource 402, which has two rows.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, InfoListFragment.newInstance("402", "政务")).commitNow();
        ListView list = host.findViewById(R.id.infolist);
        // refresh header, 2 rows, load-more footer, the hidden "more" footer
        TestUtil.waitFor(() -> list.getAdapter().getCount() == 5);
        later();
        // Position 4 is the hidden "more" footer, and a tap on it starts no screen.
        list.performItemClick(null, 4, 4);
        assertEquals(null, opened(host));
    }

    private static int icon(ListView list) {
        // Reads which drawable resource the audio icon of the first row was created from, so the
        // play state can be compared by resource id.
        return shadowOf(((ImageView) row(list, 1).findViewById(R.id.iv_audio)).getDrawable()).getCreatedFromResId();
    }
}
