/*
 * Runs a keyword search against the local server, loads a second page through the list footer and
 * opens an article. It then checks that the keyword is kept in the search history on a later visit
 * and gone after clearing. open builds a fresh, visible activity each time, so the history checks
 * depend on what the app keeps between instances. rows counts only result rows, leaving out header
 * and footer views.
 */
package com.eldero.android.product.base.search.activity;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.eldero.android.TestUtil;
import com.eldero.android.product.R;
import com.eldero.android.product.base.article.activity.ArticleActivity;
import com.eldero.android.product.base.search.entity.HotSearchEntity;
import com.eldero.android.server.PortalServer;
import com.eldero.android.server.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchInfoActivityTest {

    private static SearchInfoActivity open() {
        return Robolectric.buildActivity(SearchInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchInfoActivity.class)).setup().visible().get();
    }

    private static int rows(ListView list) {
        // With one footer and no header, an adapter count of 11 gives 10 rows.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void searchesByKeywordPageByPageAndKeepsTheKeywordsUntilCleared() throws Exception {
        try (PortalServer server = PortalServer.start()) {
            SearchInfoActivity activity = open();
            ((EditText) activity.findViewById(R.id.search_et)).setText("要闻");
            activity.findViewById(R.id.search_tv).performClick();
            ListView results = activity.findViewById(R.id.list);
            // The wait covers the asynchronous request; the first page holds ten results.
            TestUtil.waitFor(() -> rows(results) == 10);
            // Index 0 is the search, because the server was started fresh in this test.
            Request sent = server.requests.get(0);
            assertEquals("POST", sent.method);
            assertEquals("要闻", sent.param("keyword"));

            // the footer asks for the next page, which is added below
            results.getAdapter().getView(results.getAdapter().getCount() - 1, null, results).performClick();
            TestUtil.waitFor(() -> rows(results) == 11);
            assertEquals("2", server.requests.get(1).param("page"));
            shadowOf(results).performItemClick(1);
            // Clicking a result row starts ArticleActivity.
            assertEquals(ArticleActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }

        // the keyword is kept for the next visit, until cleared
        SearchInfoActivity again = open();
        ListView history = again.findViewById(R.id.history_list);
        assertEquals("要闻", ((HotSearchEntity) history.getAdapter().getItem(0)).getName());
        again.findViewById(R.id.clearhistory).performClick();
        // Clearing is finished on the main looper, hence the idle before checking.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, history.getAdapter().getCount());
        assertFalse(again.findViewById(R.id.clearhistory).isShown());
        // A third visit shows the clearing was stored, not only applied to the open list.
        assertEquals(0, open().<ListView>findViewById(R.id.history_list).getAdapter().getCount());
    }
}
