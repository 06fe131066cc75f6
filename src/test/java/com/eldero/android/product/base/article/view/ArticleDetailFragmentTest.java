/*
 * Hosts ArticleDetailFragment in a bare AppCompatActivity against a local PortalServer and checks
 * two resources. For resource 305 the article's HTML is handed to a WebView that is added to the
 * container, and the loading bar is hidden. For resource 999 the no-data text is shown and no
 * WebView is added. The host helper returns only after the fragment's views exist.
 */
package com.eldero.android.product.base.article.view;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.eldero.android.TestUtil;
import com.eldero.android.product.R;
import com.eldero.android.server.PortalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ArticleDetailFragmentTest {

    private static AppCompatActivity host(String resourceId) {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, ArticleDetailFragment.newInstance(resourceId)).commitNow();
        return host;
    }

    @Test
    public void channelPageShowsTheArticleOfItsResourceAndNoDataWhenItHasNone() throws Exception {
        try (PortalServer server = PortalServer.start()) {
            AppCompatActivity host = host("305");
            ViewGroup container = host.findViewById(R.id.webview_linearlayout);
            // The WebView is added only after the response arrives, so the test waits on the child
            // count instead of reading child 0 straight away.
            TestUtil.waitFor(() -> container.getChildCount() > 0);
            // The shadow reports the HTML last passed to loadDataWithBaseURL, so the article is
            // checked by its content and no page is rendered.
            String page = shadowOf((WebView) container.getChildAt(0)).getLastLoadDataWithBaseURL().data;
            assertTrue(page.contains("市政务服务中心简介") && page.contains("集中办理"));
            assertEquals(View.GONE, host.findViewById(R.id.content_progressbarloading).getVisibility());

            AppCompatActivity empty = host("999");
            TestUtil.waitFor(() -> empty.findViewById(R.id.nodata_tv).getVisibility() == View.VISIBLE);
            assertEquals(0, ((ViewGroup) empty.findViewById(R.id.webview_linearlayout)).getChildCount());
            // The last recorded request must carry resourceid 999, which shows the second fragment
            // asked for its own resource.
            assertEquals("999", server.requests.get(server.requests.size() - 1).param("resourceid"));
        }
    }
}
