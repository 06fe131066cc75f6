/*
 * Covers reading offline content: opening a downloaded column's article list and paging it, and
 * reading an article from the unpacked files with font size and document links. It also covers the
 * in-app web view opened from the JavaScript bridge and the picture browser. Columns are
 * downloaded through OfflineMyListTest.download. Robolectric only records started Intents, so each
 * next screen is built by hand from the previous one's Intent, and results are passed back through
 * receiveResult.
 */
package com.eldero.android.product.base.offlineDownLoad.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.eldero.android.TestUtil;
import com.eldero.android.product.R;
import com.eldero.android.product.base.offlineDownLoad.db.OfflineInfoDao;
import com.eldero.android.product.base.offlineDownLoad.model.OfflineJsBridge;
import com.eldero.android.product.base.offlineDownLoad.model.entity.InfoItem;
import com.eldero.android.product.config.AppConfig;
import com.eldero.android.server.PortalServer;
import com.fenghj.android.utilslibrary.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OfflineReadingTest {

    /**
     * A fresh server per test, so each test's download starts from clean recorded requests.
     */
    private PortalServer server;

    @Before
    public void start() throws Exception {
        server = PortalServer.start();
    }

    @After
    public void stop() throws Exception {
        server.close();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void opensADownloadedColumnPagesItsArticlesAndMarksOneRead() {
        OfflineMyList list = OfflineMyListTest.download("301");
        ((ListView) list.findViewById(R.id.my_offline_info_list)).performItemClick(null, 0, 0);
        // Robolectric does not launch the next activity, so it is built from the recorded Intent.
        OfflineInfolist column = Robolectric.buildActivity(OfflineInfolist.class, shadowOf(list).getNextStartedActivity()).setup().get();
        ListView articles = column.findViewById(R.id.offline_list);
        // Column 301 holds two articles, so the first page is complete at 2.
        TestUtil.waitFor(() -> column.dataList.size() == 2);
        assertEquals("要闻", text(column, R.id.top_title_txt));
        assertEquals("全市政务服务“一网通办”上线", column.dataList.get(0).getTitle());
        // the next page, through the footer, has nothing more
        articles.setSelection(articles.getAdapter().getCount() - 1);
        // populateItems lays out the list's children so the footer view exists and can be clicked.
        shadowOf(articles).populateItems();
        articles.getChildAt(articles.getChildCount() - 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The second page adds nothing, since all articles fit on the first.
        assertEquals(2, column.dataList.size());

        // Position 1 is the first article, after a header at position 0.
        articles.performItemClick(null, 1, 1);
        Intent read = shadowOf(column).getNextStartedActivity();
        assertEquals(OfflineSingleContent.class.getName(), read.getComponent().getClassName());
        OfflineSingleContent content = Robolectric.buildActivity(OfflineSingleContent.class, read).setup().get();
        TestUtil.waitFor(() -> shadowOf((WebView) content.findViewById(R.id.content_webview)).getLastLoadDataWithBaseURL() != null);
        content.findViewById(R.id.content_back).performClick();
        // The article screen's result is handed back by hand, and it is what marks the article
        // read in the list and in the database.
        shadowOf(column).receiveResult(read, shadowOf(content).getResultCode(), shadowOf(content).getResultIntent());
        assertTrue(column.dataList.get(0).isRead());
        assertTrue(new OfflineInfoDao(column).getInfoPage("301", 15, 1).get(0).isRead());
    }

    @Test
    public void aColumnOpenedWithoutItsEntityShowsNoTitle() {
        OfflineInfolist column = Robolectric.buildActivity(OfflineInfolist.class, new Intent()).setup().get();
        // Without an entity in the Intent, the title is left empty rather than causing a failure.
        assertEquals("", text(column, R.id.top_title_txt));
    }

    @Test
    public void readsAnArticleFromTheStoredFilesWithFontSizeAndDocumentLinks() throws Exception {
        OfflineMyListTest.download("301");
        InfoItem article = new OfflineInfoDao(org.robolectric.RuntimeEnvironment.getApplication()).getInfoPage("301", 15, 1).get(0);
        // The article and its column id are the two extras the reader takes.
        Intent intent = new Intent().putExtra("listEntity", article).putExtra("cateid", "301");
        OfflineSingleContent activity = Robolectric.buildActivity(OfflineSingleContent.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.content_webview);
        TestUtil.waitFor(() -> shadowOf(webView).getLastLoadDataWithBaseURL() != null);
        String folder = AppConfig.offlineDir + "/res301/301/";
        // The base URL is the article's own folder, so a relative path such as ../img/ resolves
        // into the column's img folder.
        assertEquals("file://" + folder + "info3001/", shadowOf(webView).getLastLoadDataWithBaseURL().baseUrl);
        String page = shadowOf(webView).getLastLoadDataWithBaseURL().data;
        // The page is built from the stored json.txt, with the saved font size and the picture
        // path left relative.
        assertTrue(page, page.contains("即日起") && page.contains("font-size: 18px") && page.contains("src=\"../img/3001.png\""));
        assertTrue(new File(folder + "img/3001.png").isFile());
        assertTrue(shadowOf(webView).getJavascriptInterface("methods") instanceof OfflineJsBridge);

        // The 310 ms waits before each tap keep the font button's click from being dropped as too
        // quick after the previous one.
        Thread.sleep(310);
        activity.findViewById(R.id.font_set).performClick();
        AlertDialog fonts = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picking position 2 and confirming sends 16px to the page through doZoom and saves
        // font_pos as 2.
        fonts.getListView().performItemClick(null, 2, 2);
        fonts.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:doZoom('16px')", shadowOf(webView).getLastLoadedUrl());
        assertEquals(2, PreferenceUtils.getInstance().getInt("font_pos", 1));
        // OK without a choice keeps the size
        Thread.sleep(310);
        activity.findViewById(R.id.font_set).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, PreferenceUtils.getInstance().getInt("font_pos", 1));

        // A link to a stored PDF is handed to the system as a view Intent with the PDF type
        // instead of being loaded in the page.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "file://" + folder + "img/guide.pdf");
        Intent document = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, document.getAction());
        assertEquals("application/pdf", document.getType());
        assertTrue(new File(folder + "img/guide.pdf").isFile());

        activity.findViewById(R.id.content_back).performClick();
        // Going back returns result code 33 with readok, the result the list uses to mark the
        // article read.
        assertEquals(33, shadowOf(activity).getResultCode());
        assertEquals("readok", shadowOf(activity).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void opensALinkOfTheArticleInTheOfflineWebView() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new OfflineJsBridge(host).openLink("办事指南", "http://portal.example/portal/info/3001.html");
        // openLink starts OfflineWebview with the title and address, and the activity is built
        // from that Intent.
        OfflineWebview activity = Robolectric.buildActivity(OfflineWebview.class, shadowOf(host).getNextStartedActivity()).setup().get();
        WebView webView = activity.findViewById(R.id.content_webview);
        assertEquals("办事指南", text(activity, R.id.title_txt));
        assertEquals("http://portal.example/portal/info/3001.html", shadowOf(webView).getLastLoadedUrl());
        activity.findViewById(R.id.webview_refresh_btn).performClick();
        // The refresh button reloads the page exactly once.
        assertEquals(1, shadowOf(webView).getReloadInvocations());
        // a page asks for the position: the user is asked first, and the answer is not kept
        StringBuilder answers = new StringBuilder();
        // The callback appends its three arguments, so the string shows whether it was called and
        // with what.
        shadowOf(webView).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://portal.example",
                (origin, allow, retain) -> answers.append(origin).append(allow).append(retain));
        assertEquals("", answers.toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the user allows, the callback gets the origin, allow true and retain false.
        assertEquals("http://portal.exampletruefalse", answers.toString());
        activity.findViewById(R.id.back_btn).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pagesThePicturesOfTheArticleAndTogglesTheBarsOnATap() {
        Activity host = OfflineMyListTest.download("301");
        String pictures = "file://" + AppConfig.offlineDir + "/res301/301/img/";
        // The pictures come as one semicolon-separated string ending in a semicolon, and the
        // current one is the second, so the counter starts at 2/2.
        new OfflineJsBridge(host).openPhotoBrowser(pictures + "3001_middle.png;" + pictures + "3001.png;", pictures + "3001.png", "图说", "城市新貌");
        OfflinePhoto activity = Robolectric.buildActivity(OfflinePhoto.class, shadowOf(host).getNextStartedActivity()).setup().visible().get();
        ViewPager pager = activity.findViewById(R.id.picture_viewPager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("2/2", text(activity, R.id.picture_count));
        assertEquals("图说", text(activity, R.id.picture_title));
        assertEquals("城市新貌", text(activity, R.id.picture_text));
        pager.setCurrentItem(0);
        assertEquals("1/2", text(activity, R.id.picture_count));

        // Idling lets the pager lay out its pages and start loading the images.
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.ImageView photo = (android.widget.ImageView) pager.getChildAt(0);
        TestUtil.waitFor(() -> photo.getDrawable() != null);
        long now = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at the centre make one tap; a second later both bars are
        // hidden.
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, photo.getWidth() / 2, photo.getHeight() / 2, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, photo.getWidth() / 2, photo.getHeight() / 2, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, activity.findViewById(R.id.picture_bottom).getVisibility());
        assertEquals(View.GONE, activity.toolbar.getVisibility());
    }
}
