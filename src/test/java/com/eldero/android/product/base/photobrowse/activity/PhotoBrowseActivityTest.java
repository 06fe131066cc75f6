/*
 * Tests the picture browser in both ways it can start: from a list of picture URLs and from an
 * article entity. Each test starts a bare host activity and calls a static starter on
 * PhotoBrowseActivity. open then builds the browser from the intent the host recorded. The server
 * starts before and closes after every test, so each test sees fresh endpoint data and one test's
 * endpoint override stays its own. The checks cover page counting, the storage-permission flow for
 * saving, the bottom bar's layout, the collect toggle, and that share and save stay silent before
 * pictures arrive.
 */
package com.eldero.android.product.base.photobrowse.activity;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.eldero.android.TestUtil;
import com.eldero.android.product.R;
import com.eldero.android.product.base.favorite.mvp.FavoriteDao;
import com.eldero.android.product.base.info.model.entity.InfoEntity;
import com.eldero.android.server.PortalServer;
import com.eldero.android.server.Responses;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotoBrowseActivityTest {

    /**
     * Base URL of the served test pictures. The file name after it is also the saved file's name,
     * for example 3101.png.
     */
    private static final String PICTURES = "http://portal.example/portal/upload/article/";
    private PortalServer server;
    private Activity host;

    @Before
    public void start() throws Exception {
        server = PortalServer.start();
        // A bare Activity is enough here, since it only has to record the intent the starters
        // fire.
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stop() throws Exception {
        server.close();
    }

    /** The article of the data folder with that id, as a list hands it on. */
    public static InfoEntity info(String id) throws Exception {
        // The loop has no end condition. An unknown id makes getJSONObject throw once i passes the
        // last article, so the test fails with JSONException rather than getting null.
        JSONArray articles = new JSONObject(Responses.data("article_details.json")).getJSONArray("articles");
        for (int i = 0; ; i++) {
            if (id.equals(articles.getJSONObject(i).getString("infoid"))) {
                // The matching JSON object is turned back into an InfoEntity through Gson.
                return new Gson().fromJson(articles.getJSONObject(i).toString(), InfoEntity.class);
            }
        }
    }

    private PhotoBrowseActivity open() {
        // Reads the host's latest started intent, so it must follow start or startWithInfo.
        return Robolectric.buildActivity(PhotoBrowseActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void urlListPagesAndSavesThePictureOnceStorageIsGranted() {
        // The final 1 is the starting page. With two URLs that is the second page, hence current
        // item 1 and "2/2".
        PhotoBrowseActivity.start(host, new ArrayList<>(Arrays.asList(PICTURES + "3101.png", PICTURES + "3102.png")), "图说", "城市新貌", 1);
        PhotoBrowseActivity activity = open();
        ViewPager pager = activity.findViewById(R.id.picture_viewPager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/2", text(activity, R.id.picture_count));
        assertEquals("图说", text(activity, R.id.picture_title));
        // Collect is hidden when the browser starts from URLs.
        assertEquals(View.GONE, activity.findViewById(R.id.picture_collect).getVisibility());
        pager.setCurrentItem(0);
        assertEquals("1/2", text(activity, R.id.picture_count));

        activity.findViewById(R.id.picture_down).performClick();
        // Idling the main looper lets the click's permission request be posted before it is read
        // back.
        shadowOf(activity.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE), Arrays.asList(asked.requestedPermissions));
        // The grant is made in the shadow application before the result callback, so a permission
        // check inside the callback agrees with the result.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "3101.png");
        // The save finishes asynchronously. The test waits for the toast naming the exact target
        // file, then checks that the file is not empty. The name follows the page shown, page 0
        // here, so 3101.png.
        TestUtil.waitFor(() -> ("图片已保存至" + saved).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(saved.length() > 0);
    }

    /**
     * The 360 by 640 dp qualifier fixes the screen width that the bar check below depends on.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void articlePicturesWithCommentCountAndCollect() throws Exception {
        PhotoBrowseActivity.startWithInfo(host, info("3002"), "list");
        PhotoBrowseActivity activity = open();
        ViewPager pager = activity.findViewById(R.id.picture_viewPager);
        // Article pictures come from the server, so the page count is awaited.
        TestUtil.waitFor(() -> pager.getAdapter().getCount() == 2);
        assertEquals("滨江步道", text(activity, R.id.picture_title));
        assertEquals("1/2", text(activity, R.id.picture_count));
        pager.setCurrentItem(1);
        assertEquals("老城街巷", text(activity, R.id.picture_title));
        // The comment count arrives separately and is awaited too.
        TestUtil.waitFor(() -> "1".equals(text(activity, R.id.comment_num_txt)));
        shadowOf(activity.getMainLooper()).idle();
        // the bar shows each of its buttons whole on a 360 dp screen
        for (int button : new int[]{R.id.picture_comment, R.id.picture_down, R.id.picture_collect, R.id.picture_share}) {
            View shown = activity.findViewById(button);
            Rect whole = new Rect();
            // getGlobalVisibleRect returns false for a fully hidden view, and a clipped view gives
            // a narrower rect. Both conditions together mean the whole button is on screen.
            assertTrue(shown.getGlobalVisibleRect(whole) && whole.width() == shown.getWidth());
        }

        View collect = activity.findViewById(R.id.picture_collect);
        // Each click flips article 3002's favourite state as FavoriteDao reports it.
        collect.performClick();
        assertTrue(new FavoriteDao().isFavorite("3002"));
        collect.performClick();
        assertFalse(new FavoriteDao().isFavorite("3002"));
    }

    @Test
    public void shareAndSaveWaitForThePictures() throws Exception {
        // the pictures come slowly, and with no items
        server.endpoint("interfaces/pic.do", request -> Responses.json(new JSONObject().put("pics", new JSONArray()))
                .setHeadersDelay(1, java.util.concurrent.TimeUnit.SECONDS));
        // Storage is granted up front, so only the missing pictures can keep save from running.
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PhotoBrowseActivity.startWithInfo(host, info("3002"), "list");
        PhotoBrowseActivity activity = open();
        // Both clicks happen while the delayed empty response is still pending. The absent toast
        // shows that neither action reported anything.
        activity.findViewById(R.id.picture_share).performClick();
        activity.findViewById(R.id.picture_down).performClick();
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }
}
