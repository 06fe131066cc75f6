/*
 * Walks the comment screen against PortalServer. It covers the first page, loading the next page
 * from the footer, praising a comment once, and writing a comment through CommentDialog. item maps
 * a comment's index to the adapter position past the list's header. sent picks the recorded
 * requests whose path ends with a given endpoint, so the test can check their count and
 * parameters.
 */
package com.eldero.android.product.base.comment.activity;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.eldero.android.TestUtil;
import com.eldero.android.product.R;
import com.eldero.android.product.base.comment.mvp.CommentResponse;
import com.eldero.android.product.view.CommentDialog;
import com.eldero.android.server.PortalServer;
import com.eldero.android.server.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommentActivityTest {

    private static CommentResponse.CommentItem item(ListView list, int position) {
        // Adapter position 0 is the header, so comment 0 is adapter item 1.
        return (CommentResponse.CommentItem) list.getAdapter().getItem(position + 1);
    }

    private static Request[] sent(PortalServer server, String path) {
        // Matching on the end of the encoded path ignores any prefix before the endpoint name, and
        // the requests keep the order in which they were recorded.
        return server.requests.stream().filter(r -> r.url.encodedPath().endsWith(path)).toArray(Request[]::new);
    }

    @Test
    public void listNextPagePraiseAndWriteAComment() throws Exception {
        try (PortalServer server = PortalServer.start()) {
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            CommentActivity.start(host, "3001", "301", "1");
            CommentActivity activity = Robolectric.buildActivity(CommentActivity.class,
                    shadowOf(host).getNextStartedActivity()).setup().get();
            ListView list = activity.findViewById(R.id.comment_list);
            // ten a page, newest first, between the list's header and its load-more footer
            TestUtil.waitFor(() -> list.getAdapter().getCount() >= 12);
            assertEquals("期待更多功能。", item(list, 0).getContent());

            // Selecting the last entry and populating the shadow's items creates the child views,
            // so the last child is the footer and clicking it loads the next page.
            list.setSelection(list.getAdapter().getCount() - 1);
            shadowOf(list).populateItems();
            list.getChildAt(list.getChildCount() - 1).performClick();
            // 14 entries means the second page added two comments.
            TestUtil.waitFor(() -> list.getAdapter().getCount() == 14);
            assertEquals("希望多上线一些事项。", item(list, 10).getContent());
            // Index 1 is the load-more request, and it must carry commentid 5003.
            assertEquals("5003", sent(server, "commentlist.do")[1].param("commentid"));

            // praise the newest comment: marked, and a second tap is refused before it reaches the server
            list.setSelection(0);
            shadowOf(list).populateItems();
            list.getChildAt(1).findViewById(R.id.comment_item_parise).performClick();
            TestUtil.waitFor(() -> "true".equals(item(list, 0).getPraised()));
            // Populating again rebinds the row, so the praise count reflects the updated item.
            shadowOf(list).populateItems();
            assertEquals("1", ((TextView) list.getChildAt(1).findViewById(R.id.comment_item_parisenum)).getText().toString());
            list.getChildAt(1).findViewById(R.id.comment_item_parise).performClick();
            assertEquals("您已经赞过了", ShadowToast.getTextOfLatestToast());
            // Only one praise request was recorded, which shows the second tap was stopped on the
            // device before reaching the server.
            assertEquals(1, sent(server, "goodadd.do").length);

            activity.findViewById(R.id.comment_write).performClick();
            CommentDialog dialog = (CommentDialog) ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.comment_edit)).setText("很实用");
            dialog.findViewById(R.id.submit).performClick();
            // The new comment becomes comment 0, at the top of the list.
            TestUtil.waitFor(() -> "很实用".equals(item(list, 0).getContent()));
            // The comment text is sent in the parameter named context.
            assertEquals("很实用", sent(server, "commentadd.do")[0].param("context"));
            assertEquals(false, dialog.isShowing());
        }
    }
}
