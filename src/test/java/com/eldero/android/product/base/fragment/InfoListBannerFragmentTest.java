/*
 * Checks a column whose list carries a banner above paged rows. The banner shows three dots and
 * its first title, and a tap on the first article row opens article 1015. The server is then
 * changed so the banner's channel returns nothing and every other list request fails. After a
 * pull-to-refresh the banner empties while the list keeps its rows and shows no no-data text.
 */
package com.eldero.android.product.base.fragment;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.eldero.android.TestUtil;
import com.eldero.android.product.R;
import com.eldero.android.server.PortalServer;
import com.eldero.android.server.Responses;

import okhttp3.mockwebserver.MockResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.eldero.android.product.base.ListScreens.column;
import static com.eldero.android.product.base.ListScreens.later;
import static com.eldero.android.product.base.ListScreens.opened;
import static com.eldero.android.product.base.ListScreens.pull;
import static com.eldero.android.product.base.ListScreens.tap;
import static com.eldero.android.product.base.ListScreens.touch;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class InfoListBannerFragmentTest {

    @Test
    public void showsTheBannerAboveThePagedList() throws Exception {
        try (PortalServer server = PortalServer.start()) {
            touch();
            // commontype 2 with bannerid 121 is the banner layout; the banner's items are fetched
            // as resource 121.
            ListView list = column("{resourceid:'401',resourcename:'要闻',resourcetype:'2',commontype:'2',bannerid:'121'}")
                    .getView().findViewById(R.id.infolist);
            // refresh header, banner, 10 rows, load-more footer
            TestUtil.waitFor(() -> list.getAdapter().getCount() == 13);
            // Adapter position 1 builds the banner row, after the refresh header.
            View banner = list.getAdapter().getView(1, null, list);
            // The banner adds one dot per item it received, here three.
            TestUtil.waitFor(() -> ((ViewGroup) banner.findViewById(R.id.dian)).getChildCount() == 3);
            assertEquals("城市更新行动全面启动", ((TextView) banner.findViewById(R.id.infolist_banner_text)).getText().toString());
            later();
            // Position 2 is the first article row, below the header and the banner.
            list.performItemClick(null, 2, 2);
            assertEquals("1015", opened((Activity) list.getContext()));

            // refreshed, the banner channel has nothing now and the list keeps its rows
            server.endpoint("interfaces/infolist.do", request -> "121".equals(request.param("resourceid"))
                    ? Responses.json("[]") : new MockResponse().setResponseCode(500));
            pull(list);
            ViewPager pager = banner.findViewById(R.id.infolist_banner_viewpager);
            TestUtil.waitFor(() -> pager.getAdapter().getCount() == 0);
            // The failed list refresh keeps the rows already shown, so the no-data text stays
            // hidden.
            assertEquals(View.GONE, list.getRootView().findViewById(R.id.info_nodata_tv).getVisibility());
        }
    }
}
