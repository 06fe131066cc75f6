/*
 * Opens the subscription list for a device id and waits for two classes and the first class's two
 * resources. It then clicks the first resource's subscribe control twice. Each click must post one
 * event on the RxBus "subscribe" topic and send a request with type 1, then 2. It must also add,
 * then remove, MySubscribe row 401 in the xUtils database and change what
 * SubscribeModel.syncMySubscribes reports.
 */
package com.eldero.android.product.base.subscribe.activity;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.eldero.android.TestUtil;
import com.eldero.android.platform.rx.RxBus;
import com.eldero.android.product.R;
import com.eldero.android.product.application.MyApplication;
import com.eldero.android.product.base.subscribe.mvp.ClassifyResponse;
import com.eldero.android.product.base.subscribe.mvp.SubscribeClassify;
import com.eldero.android.product.base.subscribe.mvp.SubscribeContract;
import com.eldero.android.product.base.subscribe.mvp.SubscribeListResponse;
import com.eldero.android.product.base.subscribe.mvp.SubscribeModel;
import com.eldero.android.server.PortalServer;
import com.eldero.android.server.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SubscribeListActivityTest {

    @Test
    public void showsClassesWithTheirResourcesAndSubscribesAndUnsubscribes() throws Exception {
        try (PortalServer server = PortalServer.start()) {
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            SubscribeListActivity.start(host, "device-1");
            SubscribeListActivity activity = Robolectric.buildActivity(SubscribeListActivity.class,
                    shadowOf(host).getNextStartedActivity()).setup().visible().get();
            ListView classes = activity.findViewById(R.id.subscribe_classify_listview);
            RecyclerView resources = activity.findViewById(R.id.subscribe_info_listview);
            // Resources load after the classes, so this wait also means the class list is filled.
            TestUtil.waitFor(() -> resources.getAdapter().getItemCount() == 2);
            assertEquals(2, classes.getAdapter().getCount());
            // Each class row's view is a bare TextView.
            assertEquals("新闻资讯", ((android.widget.TextView) classes.getAdapter().getView(0, null, classes)).getText().toString());

            List<Object> events = new ArrayList<>();
            // Subscribed after loading, so only events from the clicks below are counted.
            RxBus.getInstance().observe("subscribe").subscribe(events::add);
            for (int type = 1; type <= 2; type++) {
                // RecyclerView creates view holders only after measure and layout. This is redone
                // every round so a holder exists for position 0.
                resources.measure(0, 0);
                resources.layout(0, 0, 480, 800);
                resources.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.subscribe_rl).performClick();
                // Copied into an effectively final local for the lambda. After round n, n events
                // have arrived.
                int posted = type;
                TestUtil.waitFor(() -> events.size() == posted);
                // The last request is the one this click sent.
                Request sent = server.requests.get(server.requests.size() - 1);
                assertEquals(String.valueOf(type), sent.param("type"));
                assertEquals("device-1", sent.param("loginid"));
                assertEquals("401", sent.param("resourceid"));
                Object kept = x.getDb(MyApplication.daoConfig).findById(SubscribeListResponse.MySubscribe.class, "401");
                // Round 1 must store row 401 and round 2 must remove it.
                assertEquals(type == 1, kept != null);
                List<String> stored = new ArrayList<>();
                // syncMySubscribes reports through the callback. An empty list is recorded as "",
                // so round 1 records "401" and round 2 records "".
                new SubscribeModel().syncMySubscribes("device-1", new SubscribeContract.DataCallback() {
                    public void onSubscribesLoaded(List<SubscribeClassify.Classify> classifies) {
                    }

                    public void onResourcesLoaded(List<ClassifyResponse.SubscribeInfo> list) {
                        stored.add(list.isEmpty() ? "" : list.get(0).getResourceid());
                    }

                    public void onError(String message) {
                    }

                    public void onEmpty() {
                    }
                });
                // Only onResourcesLoaded records anything, so a sync that ends through another
                // callback makes this wait fail.
                TestUtil.waitFor(() -> stored.size() == 1);
                assertEquals(type == 1 ? "401" : "", stored.get(0));
            }
        }
    }
}
