/*
 * Checks which fragment WrapFragmentActivity shows for each kind of channel and for a column.
 * channel() parses single-quoted JSON into a Channel, starts it from a plain host activity, and
 * passes the started intent to opened(). opened() builds the wrapping activity, checks its title
 * and that one of the fragment's arguments equals the expected id, and then finishes it. opened is
 * static and package-visible so that InfoRouterTest can reuse it for topic intents. A local
 * PortalServer runs for each test and is started before the host activity.
 */
package com.eldero.android.product.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.eldero.android.product.R;
import com.eldero.android.product.application.fragment.MineFragment;
import com.eldero.android.product.base.article.view.ArticleDetailFragment;
import com.eldero.android.product.base.column.fragment.ColumnGridFragment;
import com.eldero.android.product.base.column.fragment.ColumnListFragment;
import com.eldero.android.product.base.column.fragment.ColumnTabFragment;
import com.eldero.android.product.base.column.model.ColumnModel;
import com.eldero.android.product.base.fragment.InfoListBannerFragment;
import com.eldero.android.product.base.fragment.InfoListCommonFragment;
import com.eldero.android.product.base.fragment.InfoListStaggeredFragment;
import com.eldero.android.product.base.indexFrame.mvp.IndexFrameResponse;
import com.eldero.android.product.base.infolist.BannerInfoListFragment;
import com.eldero.android.product.base.infolist.HomeInfoFragment;
import com.eldero.android.product.base.infolist.InfoListFragment;
import com.eldero.android.product.base.light.fragment.LightFragment;
import com.eldero.android.product.base.webview.fragment.WebviewFragment;
import com.eldero.android.server.PortalServer;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FragmentFactoryTest {

    private PortalServer server;
    private Activity host;

    @Before
    public void startServer() throws Exception {
        server = PortalServer.start();
        host = Robolectric.setupActivity(Activity.class);
    }

    @After
    public void stopServer() throws Exception {
        server.close();
    }

    /** The fragment the wrapping screen shows for the intent, after checking it carries the id. */
    static Fragment opened(Intent intent, String title, String id) {
        WrapFragmentActivity activity = Robolectric.buildActivity(WrapFragmentActivity.class, intent).setup().get();
        // The title shown is the channel or column name, so every channel() call below expects its
        // JSON's name, and the column expects its empty resourcename.
        assertEquals(title, activity.titleView.getText().toString());
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.wrap_fl);
        Bundle arguments = fragment.getArguments();
        // A fragment with no arguments passes. Otherwise at least one argument value must equal
        // the id under equals, so a numeric argument with the same digits would not count.
        boolean carried = arguments == null;
        // An empty set stands in for null arguments so the loop simply does nothing.
        for (String key : arguments == null ? new java.util.HashSet<String>() : arguments.keySet()) {
            carried |= id.equals(arguments.get(key));
        }
        assertTrue(fragment + " opened without " + id, carried);
        // The wrapping activity is finished before the fragment is returned, so callers only
        // inspect the fragment (InfoRouterTest also uses its activity for the back press).
        activity.finish();
        return fragment;
    }

    private Fragment channel(String json) {
        WrapFragmentActivity.startChannel(host, new Gson().fromJson(json, IndexFrameResponse.Channel.class));
        // The regex pulls the value of the last id or lightappurl field, because the leading .* is
        // greedy. For example, "{'name':'频道','type':'2','id':'5'}" yields "5", and the web view
        // channel, which has no id, yields its URL.
        return opened(shadowOf(host).getNextStartedActivity(), "频道", json.replaceAll(".*'(id|lightappurl)':'([^']*)'.*", "$2"));
    }

    @Test
    public void eachKindOfChannelAndColumnOpensItsFragment() {
        assertEquals(ColumnTabFragment.class, channel("{'name':'频道','type':'0','channeltype':'1','id':'4'}").getClass());
        assertEquals(ColumnGridFragment.class, channel("{'name':'频道','type':'0','channeltype':'2','id':'4'}").getClass());
        assertEquals(MineFragment.class, channel("{'name':'频道','type':'2','id':'5'}").getClass());
        assertEquals(ColumnListFragment.class, channel("{'name':'频道','type':'1','coltype':'1','inventtype':'1','id':'382'}").getClass());
        assertEquals(BannerInfoListFragment.class, channel("{'name':'频道','type':'1','coltype':'1','inventtype':'2','id':'121'}").getClass());
        assertEquals(InfoListFragment.class, channel("{'name':'频道','type':'1','coltype':'1','inventtype':'3','id':'401'}").getClass());
        assertEquals(HomeInfoFragment.class, channel("{'name':'频道','type':'1','coltype':'1','inventtype':'112','id':'97'}").getClass());
        // the fixed channel of the menu type, whatever the id
        assertEquals(ColumnTabFragment.class, channel("{'name':'频道','type':'1','coltype':'1','inventtype':'113','id':'4'}").getClass());
        assertEquals(ArticleDetailFragment.class, channel("{'name':'频道','type':'1','coltype':'2','commontype':'3','id':'401'}").getClass());
        assertEquals(InfoListBannerFragment.class, channel("{'name':'频道','type':'1','coltype':'2','commontype':'2','id':'401'}").getClass());
        assertEquals(InfoListStaggeredFragment.class, channel("{'name':'频道','type':'1','coltype':'2','commontype':'4','id':'401'}").getClass());
        assertEquals(InfoListCommonFragment.class, channel("{'name':'频道','type':'1','coltype':'2','commontype':'1','id':'401'}").getClass());
        assertEquals(WebviewFragment.class, channel("{'name':'频道','type':'1','coltype':'3','lightappurl':'http://portal.example/app/page.html'}").getClass());

        // The empty resourcename makes the expected title an empty string, and resource id 130 is
        // the value the fragment must carry.
        ColumnModel.ColumnInfo column = new Gson().fromJson("{'resourceid':'130','resourcename':'','resourcetype':'1'}", ColumnModel.ColumnInfo.class);
        WrapFragmentActivity.startColumn(host, column);
        assertEquals(LightFragment.class, opened(shadowOf(host).getNextStartedActivity(), "", "130").getClass());
    }
}
