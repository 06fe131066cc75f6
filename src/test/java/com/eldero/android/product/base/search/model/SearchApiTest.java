package com.eldero.android.product.base.search.model;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.eldero.android.TestUtil;
import com.eldero.android.product.base.info.model.entity.InfoEntity;
import com.eldero.android.server.PortalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SearchApiTest {

    private final List<Message> messages = new ArrayList<>();

    @Test
    public void findsTheItemsWhoseTitleHoldsTheKeywordPageByPage() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SearchApi api = new SearchApi(activity, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                Message copy = new Message();
                copy.copyFrom(msg);
                messages.add(copy);
            }
        });
        try (PortalServer server = PortalServer.start()) {
            for (int page = 1; page <= 2; page++) {
                api.searchPage("要闻", "", page);
                int answers = page;
                TestUtil.waitFor(() -> messages.size() == answers);
            }
            api.searchPage("通知", "383", 1);
            TestUtil.waitFor(() -> messages.size() == 3);
            assertEquals("要闻", server.requests.get(0).param("keyword"));
        }
        List<InfoEntity> first = (List<InfoEntity>) messages.get(0).obj;
        assertEquals(SearchApi.WHAT_SEARCH_RESULT, messages.get(0).what);
        assertEquals(10, first.size());
        assertEquals(1, ((List<?>) messages.get(1).obj).size());
        List<InfoEntity> notices = (List<InfoEntity>) messages.get(2).obj;
        assertEquals(2, notices.size());
        assertEquals("关于春节假期安排的通知", notices.get(0).getInfotitle());
    }
}
