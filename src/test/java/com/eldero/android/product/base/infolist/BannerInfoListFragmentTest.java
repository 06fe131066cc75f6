/*
 * Tests BannerInfoListFragment, built from a column with inventtype 2, against a PortalServer. The
 * list puts a banner header above column 6001 and its article. Taps on the banner, the article and
 * the column's "more" control each open their own target. A later empty banner list removes the
 * header, and item clicks still reach the rows at their new positions.
 */
package com.eldero.android.product.base.infolist;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.eldero.android.TestUtil;
import com.eldero.android.product.R;
import com.eldero.android.server.PortalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static com.eldero.android.product.base.ListScreens.column;
import static com.eldero.android.product.base.ListScreens.opened;
import static com.eldero.android.product.base.ListScreens.tap;
import static com.eldero.android.product.base.ListScreens.touch;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class BannerInfoListFragmentTest {

    @Test
    public void showsTheFirstColumnsBannerAboveItsArticles() throws Exception {
        try (PortalServer server = PortalServer.start()) {
            touch();
            BannerInfoListFragment page = (BannerInfoListFragment) column(
                    "{resourceid:'6000',resourcename:'图文',resourcetype:'1',inventtype:'2'}");
            ListView list = page.getView().findViewById(R.id.infolist);
            // refresh header, banner, column 6001 and its article, load-more footer
            TestUtil.waitFor(() -> list.getAdapter().getCount() == 5);
            // Position 1 is the banner row, right after the refresh header. Its text is loaded
            // asynchronously, so the next check waits for it.
            View banner = list.getAdapter().getView(1, null, list);
            // a single banner has no dots
            TestUtil.waitFor(() -> "单张焦点图".equals(((TextView) banner.findViewById(R.id.infolist_banner_text)).getText().toString()));
            assertEquals(0, ((ViewGroup) banner.findViewById(R.id.dian)).getChildCount());
            // Tapping the banner pager's first page opens article 6003. Position 3 is column
            // 6001's article, which opens 6004.
            tap(((ViewGroup) banner.findViewById(R.id.infolist_banner_viewpager)).getChildAt(0));
            assertEquals("6003", opened(page.getActivity()));
            list.performItemClick(null, 3, 3);
            assertEquals("6004", opened(page.getActivity()));
            // Position 2 is column 6001's own row; its class_more control opens the column and not
            // an article.
            tap(list.getAdapter().getView(2, null, list).findViewById(R.id.class_more));
            assertEquals("column 6001", opened(page.getActivity()));
        }
    }

    @Test
    public void anEmptyBannerLeavesNoHeaderSoRowsOpenWhatTheyShow() throws Exception {
        try (PortalServer server = PortalServer.start()) {
            touch();
            BannerInfoListFragment page = (BannerInfoListFragment) column(
                    "{resourceid:'6000',resourcename:'图文',resourcetype:'1',inventtype:'2'}");
            ListView list = page.getView().findViewById(R.id.infolist);
            TestUtil.waitFor(() -> list.getAdapter().getCount() == 5);
            // Passing an empty list drops the banner row, so the count goes from 5 to 4 and the
            // article moves from position 3 to 2.
            page.showBannerItems(new ArrayList<>());
            // refresh header, column 6001 and its article, load-more footer
            assertEquals(4, list.getAdapter().getCount());
            // The click at the shifted position must still open 6004, so click positions follow
            // the rows as shown.
            list.performItemClick(null, 2, 2);
            assertEquals("6004", opened(page.getActivity()));
        }
    }
}
