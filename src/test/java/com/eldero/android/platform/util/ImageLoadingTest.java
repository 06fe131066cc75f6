/*
 * Loads images through ImageUtils (xUtils) and through ImageLoader (Glide) from a MockWebServer
 * that serves one small PNG per request. It polls with TestUtil.waitFor until the view or callback
 * has the image, then checks which paths were requested. Each test gets a new server, with its
 * responses queued before it starts and shut down afterwards.
 */
package com.eldero.android.platform.util;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.eldero.android.TestUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xutils.common.Callback;

import java.util.Base64;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class ImageLoadingTest {

    /** A 1x1 PNG. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR4nGP4z8DwHwAFAAH/iZk9HQAAAABJRU5ErkJggg==");

    private MockWebServer server;

    @Before
    public void startServer() throws Exception {
        server = new MockWebServer();
        // Four queued responses cover the most loads any test here makes: two in the first test
        // and one in the second.
        for (int i = 0; i < 4; i++) {
            server.enqueue(new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(PNG)));
        }
        server.start();
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    /**
     * The view is measured and laid out at 100x100, so loaders that wait for a non-zero view size
     * have a target to decode for.
     */
    private ImageView sizedImageView() {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 100, 100);
        return view;
    }

    @Test
    public void imageUtilsDisplaysTheUrlAndCallsBack() throws Exception {
        ImageView plain = sizedImageView();
        // display with no callback. The only sign of completion is the view's drawable becoming a
        // bitmap.
        ImageUtils.display(server.url("/a.png").toString(), plain);
        // until loaded the view holds xUtils' AsyncDrawable placeholder
        TestUtil.waitFor(() -> plain.getDrawable() instanceof BitmapDrawable);

        ImageView withCallback = sizedImageView();
        Drawable[] loaded = new Drawable[1];
        // onError throws, so a failed load is not mistaken for one still in progress.
        ImageUtils.display(server.url("/b.png").toString(), withCallback, new Callback.CommonCallback<Drawable>() {
            public void onSuccess(Drawable result) {
                loaded[0] = result;
            }

            public void onError(Throwable ex, boolean isOnCallback) {
                throw new AssertionError(ex);
            }

            public void onCancelled(CancelledException cex) {
            }

            public void onFinished() {
            }
        });
        TestUtil.waitFor(() -> loaded[0] != null);
        assertNotNull(withCallback.getDrawable());
        // takeRequest returns requests in arrival order. The second load began only after the
        // first was shown, so a.png comes before b.png.
        assertEquals("/a.png", server.takeRequest().getPath());
        assertEquals("/b.png", server.takeRequest().getPath());

        // Memory and disk caches are emptied, so no other load reuses these images.
        ImageUtils.clearMemCache();
        ImageUtils.clearCache();
    }

    @Test
    public void imageLoaderLoadsThroughGlide() throws Exception {
        ImageView view = sizedImageView();
        new ImageLoader.Builder().into(view).load(server.url("/c.png").toString()).crossFade(false).display();
        TestUtil.waitFor(() -> view.getDrawable() != null);
        assertEquals("/c.png", server.takeRequest().getPath());
    }

    @Test
    public void imageLoaderWithoutUrlLeavesTheViewAlone() {
        ImageView view = sizedImageView();
        // With an empty URL, display sets nothing, not even the placeholder, and no request
        // reaches the server.
        new ImageLoader.Builder().into(view).load("").placeholder(android.R.drawable.ic_menu_gallery).display();
        assertNull(view.getDrawable());
        assertEquals(0, server.getRequestCount());
    }
}
