/*
 * Robolectric tests of the article screen against a local PortalServer. open() builds
 * ArticleActivity from the intent the host started and waits until a WebView has been added to the
 * container and loaded with data. The first test goes through favourites, font size, comments and
 * the photo browser in order on the same activity; the second checks that a video article gets its
 * player. Setup calls ClickUtils.isFastClick(0), and click() sleeps 600 ms on the Robolectric
 * clock before each tap, so successive taps are not treated as a double tap.
 */
package com.eldero.android.product.base.article.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.eldero.android.TestUtil;
import com.eldero.android.product.R;
import com.eldero.android.product.base.article.ArticleJsBridge;
import com.eldero.android.product.base.comment.activity.CommentActivity;
import com.eldero.android.product.base.favorite.mvp.FavoriteDao;
import com.eldero.android.product.base.info.model.entity.InfoEntity;
import com.eldero.android.product.base.photobrowse.activity.PhotoBrowseActivity;
import com.eldero.android.product.base.photobrowse.activity.PhotoBrowseActivityTest;
import com.eldero.android.product.config.AppConfig;
import com.eldero.android.server.PortalServer;
import com.fenghj.android.utilslibrary.ClickUtils;
import com.fenghj.android.utilslibrary.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.Arrays;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ArticleActivityTest {

    private PortalServer server;
    private Activity host;

    @Before
    public void start() throws Exception {
        server = PortalServer.start();
        host = Robolectric.buildActivity(Activity.class).setup().get();
        ClickUtils.isFastClick(0);
    }

    @After
    public void stop() throws Exception {
        server.close();
    }

    private ArticleActivity open(Intent intent) {
        ArticleActivity activity = Robolectric.buildActivity(ArticleActivity.class, intent).setup().get();
        ViewGroup container = activity.findViewById(R.id.webview_linearlayout);
        // The WebView is added and filled asynchronously, so both the child and its
        // loadDataWithBaseURL call are awaited.
        TestUtil.waitFor(() -> container.getChildCount() > 0 && shadowOf((WebView) container.getChildAt(0)).getLastLoadDataWithBaseURL() != null);
        return activity;
    }

    private static void click(View view) {
        SystemClock.sleep(600);
        view.performClick();
    }

    @Test
    public void articlePageWithFavouriteFontSizeCommentsAndPhotoBrowser() throws Exception {
        ArticleActivity.startArticle(host, PhotoBrowseActivityTest.info("3001"), "list");
        ArticleActivity activity = open(shadowOf(host).getNextStartedActivity());
        WebView webView = (WebView) ((ViewGroup) activity.findViewById(R.id.webview_linearlayout)).getChildAt(0);
        String page = shadowOf(webView).getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains("全市政务服务“一网通办”上线") && page.contains("市政务服务中心") && page.contains("即日起"));
        // The page defines doZoom, which the font change below calls through a javascript URL.
        assertTrue(page.contains("function doZoom"));
        // the screen's own title bar shows in place of the base one
        assertTrue(activity.findViewById(R.id.content_back).isShown());
        assertFalse(activity.findViewById(R.id.general_toolbar).isShown());
        TextView count = activity.findViewById(R.id.comment_num_txt);
        // The comment count arrives from the server after the page loads, so the test waits for
        // the value 12.
        TestUtil.waitFor(() -> "12".equals(count.getText().toString()));
        assertEquals(View.VISIBLE, count.getVisibility());

        View collect = activity.findViewById(R.id.content_collect);
        // Two taps toggle the favourite on and then off, and the stored state is checked through
        // FavoriteDao each time.
        click(collect);
        assertTrue(new FavoriteDao().isFavorite("3001"));
        click(collect);
        assertFalse(new FavoriteDao().isFavorite("3001"));

        // OK without a choice keeps the size
        click(activity.findViewById(R.id.font_set));
        AlertDialog untouched = (AlertDialog) ShadowDialog.getLatestDialog();
        untouched.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestUtil.waitFor(() -> !untouched.isShowing());
        // getInt falls back to 1, so this shows that OK with nothing picked leaves the size
        // unchanged.
        assertEquals(1, PreferenceUtils.getInstance().getInt("font_pos", 1));
        click(activity.findViewById(R.id.font_set));
        AlertDialog fonts = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picking the first item and confirming stores position 0 and zooms the page with
        // AppConfig.fontSize20.
        shadowOf(fonts.getListView()).performItemClick(0);
        fonts.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestUtil.waitFor(() -> !fonts.isShowing());
        assertEquals(0, PreferenceUtils.getInstance().getInt("font_pos", 1));
        assertEquals("javascript:doZoom('" + AppConfig.fontSize20 + "')", shadowOf(webView).getLastLoadedUrl());

        click(activity.findViewById(R.id.content_comment));
        Intent comments = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals("3001", comments.getStringExtra("TITLE_ID"));
        // The comments screen gets the info id as TITLE_ID and the entity's resource id 301.
        assertEquals("301", comments.getStringExtra("RESOURCE_ID"));

        // a tap on the page's picture, as the page's script reports it
        String picture = "http://portal.example/portal/upload/article/3001.png";
        // arg1 is the page's ';'-separated picture list, which includes the divider asset; arg2 is
        // the tapped picture and arg3 the titles. The browser gets only the two article pictures,
        // with the divider dropped, and starts at position 1 because picture+"2" was tapped.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "js://webview?arg1=" + picture
                + ";file:///android_asset/images/line.png;" + picture + "2;&arg2=" + picture + "2&arg3=" + picture + ";标题");
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoBrowseActivity.class.getName(), browser.getComponent().getClassName());
        Bundle pictures = browser.getBundleExtra("PIC");
        assertEquals(Arrays.asList(picture, picture + "2"), pictures.getStringArrayList("PIC_IMGS"));
        assertEquals(1, pictures.getInt("CUR_POSITION"));
        // one bridge, a picture after the divider and then one before it
        ArticleJsBridge bridge = new ArticleJsBridge(activity);
        String list = picture + ";file:///android_asset/images/line.png;" + picture + "2;";
        // Positions are counted after the divider is dropped, so picture+"2" is 1 and picture is
        // 0.
        bridge.openPhotoBrowser(list, picture + "2", "标题;");
        assertEquals(1, shadowOf(activity).getNextStartedActivity().getBundleExtra("PIC").getInt("CUR_POSITION"));
        bridge.openPhotoBrowser(list, picture, "标题;");
        assertEquals(0, shadowOf(activity).getNextStartedActivity().getBundleExtra("PIC").getInt("CUR_POSITION"));

        activity.onBackPressed();
        // Back finishes the article screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void videoArticleSetsUpThePlayer() throws Exception {
        InfoEntity video = PhotoBrowseActivityTest.info("3003");
        ArticleActivity.startVideoArticle(host, video, "6", video.getUrl(), video.getImageurl(), "list");
        ArticleActivity activity = open(shadowOf(host).getNextStartedActivity());
        // The player is found among the children two levels above the WebView container, not
        // inside it.
        ViewGroup column = (ViewGroup) activity.findViewById(R.id.webview_linearlayout).getParent().getParent();
        JCVideoPlayerStandard player = null;
        for (int i = 0; i < column.getChildCount(); i++) {
            if (column.getChildAt(i) instanceof JCVideoPlayerStandard) {
                player = (JCVideoPlayerStandard) column.getChildAt(i);
            }
        }
        assertNotNull(player);
        // The player's URL is the one from the info fixture passed to startVideoArticle.
        assertEquals("http://portal.example/portal/upload/article/3003.mp4", player.url);
        assertEquals(View.VISIBLE, player.getVisibility());
    }
}
