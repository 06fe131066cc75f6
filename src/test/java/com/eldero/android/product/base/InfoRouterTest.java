/*
 * Feeds InfoRouter.route one InfoEntity per info type, parsed from single-quoted JSON, and checks
 * which screen the intent it started targets and what extras it carries. route(json) passes an
 * empty origin and route(json, from) passes a given one; both return the started intent, or null
 * when nothing was started. Info types 8 and 9 open WrapFragmentActivity, so those intents are
 * built through FragmentFactoryTest.opened while a local server runs.
 */
package com.eldero.android.product.base;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.eldero.android.jssdklib.intent.WebviewActivity;
import com.eldero.android.product.base.article.activity.ArticleActivity;
import com.eldero.android.product.base.column.fragment.ColumnTabFragment;
import com.eldero.android.product.base.fragment.InfoListCommonFragment;
import com.eldero.android.product.base.indexFrame.activity.HomeSlideActivity;
import com.eldero.android.product.base.info.model.entity.InfoEntity;
import com.eldero.android.product.base.photobrowse.activity.PhotoBrowseActivity;
import com.eldero.android.product.base.traffic.lbsMap.LBSMapActivity;
import com.eldero.android.product.base.traffic.lbsStreet.LBSStreetActivity;
import com.eldero.android.server.PortalServer;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InfoRouterTest {

    /**
     * JUnit creates a new instance for each test method, so each test gets its own host and an
     * empty queue of started intents.
     */
    private final Activity host = Robolectric.setupActivity(Activity.class);

    private Intent route(String json) {
        return route(json, "");
    }

    private Intent route(String json, String from) {
        InfoRouter.route(host, new Gson().fromJson(json, InfoEntity.class), from);
        // Takes the intent off the queue, so each route call only sees its own start.
        return shadowOf(host).getNextStartedActivity();
    }

    private static void assertOpens(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void eachInfoTypeOpensItsScreen() throws Exception {
        Intent intent = route("{'infotype':'4','infoid':'2001'}");
        assertOpens(PhotoBrowseActivity.class, intent);
        assertEquals("2001", ((InfoEntity) intent.getBundleExtra("PIC_INFO").getParcelable("INFO_ENTITY")).getInfoId());
        intent = route("{'infotype':'5','url':'http://portal.example/app/page.html','infotitle':'办事大厅'}");
        assertOpens(WebviewActivity.class, intent);
        assertEquals("http://portal.example/app/page.html", intent.getStringExtra("URL"));
        assertEquals("办事大厅", intent.getStringExtra("TITLE"));
        intent = route("{'infotype':'7','poitype':'3','poilocation':'22.5,113.9'}");
        assertOpens(LBSStreetActivity.class, intent);
        // The longitude is the second part of poilocation "22.5,113.9". The street screen gets it
        // as a double, while the map screen below gets the latitude as a string.
        assertEquals(113.9, intent.getDoubleExtra("LONGITUDE", 0), 0);
        intent = route("{'infotype':'7','poitype':'1','poilocation':'22.5,113.9','address':'市民中心'}");
        assertOpens(LBSMapActivity.class, intent);
        assertEquals("22.5", intent.getStringExtra("LATITUDE"));
        assertEquals("市民中心", intent.getStringExtra("ADDRESS"));
        // A poilocation without a comma starts nothing, so route returns null.
        assertNull(route("{'infotype':'7','poitype':'1','poilocation':'22.5'}"));
        intent = route("{'infotype':'6','infoid':'1001','url':'http://portal.example/v.mp4','imageurl':'http://portal.example/v.png'}");
        assertOpens(ArticleActivity.class, intent);
        assertEquals("http://portal.example/v.mp4", intent.getStringExtra("VIDEO_URL"));
        assertEquals("6", intent.getStringExtra("INFO_TYPE"));
        intent = route("{'infotype':'1','infoid':'1001'}");
        assertOpens(ArticleActivity.class, intent);
        assertEquals("1001", ((InfoEntity) intent.getParcelableExtra("INFO_ENTITY")).getInfoId());
        // A plain article, unlike the type 6 video just above, carries no video URL.
        assertNull(intent.getStringExtra("VIDEO_URL"));

        // special topics: a list (8) or column tabs (9) in the wrapping screen; from a push, back brings up home
        try (PortalServer server = PortalServer.start()) {
            intent = route("{'infotype':'8','ztid':'384','zname':'专题专栏'}", "push");
            Fragment list = FragmentFactoryTest.opened(intent, "专题专栏", "384");
            assertEquals(InfoListCommonFragment.class, list.getClass());
            // The topic was routed with origin "push", so pressing back from it starts the home
            // screen.
            list.getActivity().onBackPressed();
            assertOpens(HomeSlideActivity.class, shadowOf(list.getActivity()).getNextStartedActivity());
            intent = route("{'infotype':'9','ztid':'4','zname':'专题'}");
            assertEquals(ColumnTabFragment.class, FragmentFactoryTest.opened(intent, "专题", "4").getClass());
        }
    }
}
