/*
 * Tests SplashPresenterImpl through a recording view, whose fields info and image capture what the
 * presenter hands to showSplashInfo and showSplashImage. Loading the cache before any request
 * gives an empty path. requestSplash fetches the splash info, stores two preference flags and
 * downloads the picture. A later loadCachedImage must report the same path.
 */
package com.eldero.android.product.base.splash;

import com.eldero.android.TestUtil;
import com.eldero.android.server.PortalServer;
import com.fenghj.android.utilslibrary.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SplashPresenterImplTest {

    private SplashInfo info;
    private String image;

    @Test
    public void readsTheSplashAndKeepsItsPicture() throws Exception {
        SplashPresenterImpl presenter = new SplashPresenterImpl();
        presenter.attachView(new SplashContract.SplashView() {
            public void showSplashInfo(SplashInfo splashInfo) {
                info = splashInfo;
            }

            public void showSplashImage(String picPath) {
                image = picPath;
            }

            public void showSaveSuccess() {
            }

            public void showSaveFailed() {
            }

            public void initView() {
            }
        });
        presenter.loadCachedImage();
        // Before any download the cached path is the empty string, not null.
        assertEquals("", image);
        try (PortalServer server = PortalServer.start()) {
            presenter.requestSplash();
            // The download is asynchronous, so the wait needs both the info and a non-empty path.
            TestUtil.waitFor(() -> info != null && !"".equals(image));
        }
        assertEquals("1", PreferenceUtils.getInstance().getString("splash_flag"));
        assertEquals("1", PreferenceUtils.getInstance().getString("login_type"));
        assertEquals("http://portal.example/portal/info/1001.html", info.getPics().get(0).getLink());
        // A byte-for-byte comparison with the server's file shows the whole picture was kept.
        assertArrayEquals(Files.readAllBytes(new File(PortalServer.DATA, "files/portal/upload/splash.png").toPath()),
                Files.readAllBytes(new File(image).toPath()));
        String kept = image;
        // Reset to null so the next assertion proves loadCachedImage called back again.
        image = null;
        presenter.loadCachedImage();
        assertEquals(kept, image);
    }
}
