/*
 * Drives the column list screens that WrapFragmentActivity starts. Each test launches a screen
 * from a bare host activity. open then rebuilds the started Intent as a real activity, and tap
 * clicks one row and returns the Intent that row starts. One test goes from a category list into a
 * nested list and then to a column. The other opens a grid channel and picks its last column. Both
 * run inside a PortalServer that serves the lists.
 */
package com.eldero.android.product.base.column.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.eldero.android.TestUtil;
import com.eldero.android.product.R;
import com.eldero.android.product.base.WrapFragmentActivity;
import com.eldero.android.product.base.column.model.ColumnModel.ColumnInfo;
import com.eldero.android.product.base.indexFrame.mvp.IndexFrameResponse;
import com.eldero.android.server.PortalServer;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ColumnListFragmentTest {

    private static Activity open(Intent intent) throws Exception {
        // The class to build comes from the Intent's own component, so whichever screen the
        // previous step started is the one built, without the test naming it.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // visible() attaches the window so the RecyclerView can lay out its rows and hold view
        // holders for them.
        return Robolectric.buildActivity(screen, intent).setup().visible().get();
    }

    /** Waits for count rows, then taps the row at position and returns the screen it starts. */
    private static Intent tap(Activity activity, int count, int position) {
        RecyclerView list = activity.findViewById(R.id.column_rv);
        // The rows arrive after an asynchronous request, so the test waits for the exact count. A
        // list of the wrong size fails by timeout rather than tapping the wrong row.
        TestUtil.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        // Robolectric does no real layout pass, so the list is measured and laid out at 480×800 by
        // hand. Without this, findViewHolderForAdapterPosition finds no holder and the click
        // throws.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void aCategoryListOpensItsNestedListsAndItsColumns() throws Exception {
        try (PortalServer server = PortalServer.start()) {
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            WrapFragmentActivity.startColumn(host, new Gson().fromJson(
                    "{resourceid:'7000',resourcename:'服务目录',resourcetype:'1',inventtype:'1'}", ColumnInfo.class));
            // The category list holds one row, and tapping it starts the nested list for category
            // 7001.
            Intent nested = tap(open(shadowOf(host).getNextStartedActivity()), 1, 0);
            assertEquals("7001", nested.getStringExtra("CATES_ID"));
            Intent column = tap(open(nested), 1, 0);
            ColumnInfo opened = column.getBundleExtra("BUNDLE_COLUMN").getParcelable("COLUMN_ENTITY");
            assertEquals("教育服务", opened.getResourceName());
        }
    }

    @Test
    public void aGridChannelShowsItsColumnsAndOpensOne() throws Exception {
        try (PortalServer server = PortalServer.start()) {
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            IndexFrameResponse.Channel channel = new IndexFrameResponse.Channel();
            channel.setId("4");
            channel.setName("新闻");
            channel.setType("0");
            channel.setChanneltype("2");
            WrapFragmentActivity.startChannel(host, channel);
            // The grid channel has five columns, and position 4 is the last of them, whose
            // resource id is 405.
            Intent column = tap(open(shadowOf(host).getNextStartedActivity()), 5, 4);
            ColumnInfo opened = column.getBundleExtra("BUNDLE_COLUMN").getParcelable("COLUMN_ENTITY");
            assertEquals("405", opened.getResourceId());
        }
    }
}
