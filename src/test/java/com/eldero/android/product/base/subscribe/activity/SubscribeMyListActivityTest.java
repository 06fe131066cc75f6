/*
 * Lists a user's subscriptions after one was made straight against the server. It pins that
 * subscription from the long-press dialog and then unsubscribes it the same way. dialogButton
 * long-presses the row at position 1 and returns a button from the dialog that opens, so every
 * action targets that row.
 */
package com.eldero.android.product.base.subscribe.activity;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.eldero.android.TestUtil;
import com.eldero.android.product.R;
import com.eldero.android.product.config.ApiUrlBuilder;
import com.eldero.android.server.PortalServer;
import com.eldero.android.server.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SubscribeMyListActivityTest {

    private static View dialogButton(ListView list, int id) {
        // Calls the listener directly with position and id 1, the row checked in the test.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        // Nothing is idled before the latest dialog is read, so the dialog must already be showing
        // when the listener returns.
        return ShadowDialog.getLatestDialog().getWindow().findViewById(id);
    }

    @Test
    public void listsTheUsersSubscriptionsPinsOneAndUnsubscribesIt() throws Exception {
        try (PortalServer server = PortalServer.start()) {
            // subscribed on another device
            new URL(ApiUrlBuilder.getInstance().buildMyBookCatesUrl("402", "user-7000", 1)).openStream().close();
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            SubscribeMyListActivity.start(host, "user-7000");
            SubscribeMyListActivity activity = Robolectric.buildActivity(SubscribeMyListActivity.class,
                    shadowOf(host).getNextStartedActivity()).setup().visible().get();
            ListView list = activity.listView;
            // The 402 subscription, titled "政务", is at position 1 of the three items.
            TestUtil.waitFor(() -> list.getAdapter().getCount() == 3);
            View row = list.getAdapter().getView(1, null, list);
            assertEquals("政务", ((TextView) row.findViewById(R.id.my_subscribe_title)).getText().toString());
            // At first the row is not pinned. A view rebuilt after stick shows the top mark.
            assertEquals(View.GONE, row.findViewById(R.id.my_subscribe_top).getVisibility());

            dialogButton(list, R.id.dialog_stick).performClick();
            row = list.getAdapter().getView(1, null, list);
            assertEquals(View.VISIBLE, row.findViewById(R.id.my_subscribe_top).getVisibility());

            dialogButton(list, R.id.dialog_cancle).performClick();
            // Unsubscribing removes one item, leaving 2. The last request sends type 2 for
            // resource 402.
            TestUtil.waitFor(() -> list.getAdapter().getCount() == 2);
            Request sent = server.requests.get(server.requests.size() - 1);
            assertEquals("2", sent.param("type"));
            assertEquals("402", sent.param("resourceid"));
            assertTrue(activity.findViewById(R.id.nodata_layout).isShown());
        }
    }
}
