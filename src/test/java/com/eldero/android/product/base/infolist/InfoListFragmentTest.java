/*
 * Tests InfoListFragment, built from a column with inventtype 3, against a PortalServer. Each
 * column row is followed by its article cards, and only articles open when clicked. A
 * pull-to-refresh asks the server again for the column list and the articles. A second test shows
 * that articles without a picture still show their title under their column.
 */
package com.eldero.android.product.base.infolist;

import android.view.View;
import android.widget.ListView;

import com.eldero.android.TestUtil;
import com.eldero.android.product.R;
import com.eldero.android.server.PortalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.eldero.android.product.base.ListScreens.asked;
import static com.eldero.android.product.base.ListScreens.column;
import static com.eldero.android.product.base.ListScreens.opened;
import static com.eldero.android.product.base.ListScreens.pull;
import static com.eldero.android.product.base.ListScreens.touch;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class InfoListFragmentTest {

    @Test
    public void showsCardsUnderTheirColumnsAndRefreshes() throws Exception {
        try (PortalServer server = PortalServer.start()) {
            touch();
            InfoListFragment cards = (InfoListFragment) column(
                    "{resourceid:'97',resourcename:'首页',resourcetype:'1',inventtype:'3'}");
            ListView list = cards.getView().findViewById(R.id.infolist);
            // column 98 with its 3 articles, then the columns 101 to 104
            TestUtil.waitFor(() -> list.getAdapter().getCount() == 10);
            View column = list.getAdapter().getView(1, null, list);
            // The column row hides card_title, so the column's name is not shown twice.
            assertEquals(View.GONE, column.findViewById(R.id.card_title).getVisibility());
            assertEquals("政府工作报告解读", ((android.widget.TextView) list.getAdapter().getView(2, null, list)
                    .findViewById(R.id.card_item_title)).getText().toString());
            // Clicking the column row opens nothing, while position 3, the second article, opens
            // 1005.
            list.performItemClick(null, 1, 1);
            assertEquals(null, opened(cards.getActivity()));
            list.performItemClick(null, 3, 3);
            assertEquals("1005", opened(cards.getActivity()));

            pull(list);
            // Two requests of each kind, one from the first load and one from the pull, show that
            // the refresh fetched both the column list and its articles again.
            TestUtil.waitFor(() -> asked(server, "cateid=97&") == 2 && asked(server, "resourceid=98,") == 2);
        }
    }

    @Test
    public void anArticleWithoutAPictureShowsUnderItsColumn() throws Exception {
        try (PortalServer server = PortalServer.start()) {
            touch();
            InfoListFragment cards = (InfoListFragment) column(
                    "{resourceid:'382',resourcename:'专栏',resourcetype:'1',inventtype:'3'}");
            ListView list = cards.getView().findViewById(R.id.infolist);
            // columns 3821 and 3822 with 2 articles each, 6010 with 10; none of the first four has a picture
            TestUtil.waitFor(() -> list.getAdapter().getCount() == 19);
            // Position 2 is column 3821's first article, which has no picture but must still show
            // its title.
            assertEquals("全市工作会议召开", ((android.widget.TextView) list.getAdapter().getView(2, null, list)
                    .findViewById(R.id.card_item_title)).getText().toString());
        }
    }
}
