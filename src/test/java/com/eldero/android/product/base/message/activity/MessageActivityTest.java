/*
 * Opens the message history through LoginTest's open helper against a PortalServer and checks its
 * paging. The first load shows the newest ten pushes. Clicking the footer asks for pushes older
 * than the oldest row shown. Tapping a row starts ArticleActivity carrying that entity.
 */
package com.eldero.android.product.base.message.activity;

import android.content.Intent;
import android.widget.ListAdapter;

import com.eldero.android.TestUtil;
import com.eldero.android.platform.widget.SingleLayoutListView;
import com.eldero.android.product.R;
import com.eldero.android.product.base.article.activity.ArticleActivity;
import com.eldero.android.product.base.info.model.entity.InfoEntity;
import com.eldero.android.server.PortalServer;
import com.eldero.android.server.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.eldero.android.product.base.user.activity.LoginTest.last;
import static com.eldero.android.product.base.user.activity.LoginTest.open;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

    @Test
    public void historyListsTheNewestPushesLoadsOlderOnesAndOpensOne() throws Exception {
        try (PortalServer server = PortalServer.start()) {
            MessageActivity activity = open(MessageActivity.class, null);
            SingleLayoutListView list = activity.findViewById(R.id.message_list);
            ListAdapter rows = list.getAdapter();
            TestUtil.waitFor(() -> rows.getCount() == 12); // the refresh header, 10 messages, the footer
            // Position 0 is the refresh header, so the newest message sits at position 1.
            assertEquals("5012", ((InfoEntity) rows.getItem(1)).getInfoId());
            // The footer is the adapter's last position, and clicking its view loads the older
            // page.
            rows.getView(rows.getCount() - 1, null, list).performClick();
            // Two older messages arrive, taking the count from 12 to 14.
            TestUtil.waitFor(() -> rows.getCount() == 14);
            Request older = last(server, "pushinfolist.do");
            assertEquals("2", older.param("type"));
            // The older page is asked for by the send time of position 10, the oldest message
            // shown before loading.
            assertEquals(((InfoEntity) rows.getItem(10)).getTime(), older.param("sendtime"));
            assertEquals("5001", ((InfoEntity) rows.getItem(12)).getInfoId());

            // Position 1 is again the newest message, just past the header.
            list.performItemClick(null, 1, 0);
            Intent article = shadowOf(activity).getNextStartedActivity();
            assertEquals(ArticleActivity.class.getName(), article.getComponent().getClassName());
            assertEquals("5012", ((InfoEntity) article.getParcelableExtra("INFO_ENTITY")).getInfoId());
        }
    }
}
