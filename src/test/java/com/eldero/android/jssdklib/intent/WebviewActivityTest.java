/*
 * Drives WebviewActivity under Robolectric the same way another screen would open it. A plain host
 * activity calls WebviewActivity.start, and the intent that call queues is replayed into a newly
 * built WebviewActivity. The tests then work on the SystemWebView shadow and on the WebViewClient
 * that the activity installed. Robolectric's shadow web view loads nothing, so each test calls the
 * client's callbacks by hand. Each test then checks the views, the last loaded URL and the intents
 * queued on the activity.
 */
package com.eldero.android.jssdklib.intent;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.eldero.android.jssdklib.R;

import org.apache.cordova.engine.SystemWebView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebviewActivityTest {

    /**
     * The page address is passed through start and is expected back as the first URL loaded and as
     * the URL that refresh reloads.
     */
    private static final String PAGE = "http://portal.example/h5/news.html";
    private WebviewActivity activity;
    private SystemWebView webView;
    private ShadowWebView shadowWebView;
    private WebViewClient client;

    @Before
    public void startFromAnotherScreen() {
        // A host activity is needed because start is given an activity and queues its intent
        // there; under Robolectric that intent is only recorded, not launched.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        WebviewActivity.start(host, PAGE, "新闻", "0", "0");
        Intent intent = shadowOf(host).getNextStartedActivity();
        // Building the activity from the captured intent means it reads the URL, the title and the
        // two "0" extras exactly as a real launch would deliver them.
        activity = Robolectric.buildActivity(WebviewActivity.class, intent).setup().get();
        webView = activity.findViewById(R.id.cordova_webview);
        shadowWebView = shadowOf(webView);
        // This is the client the activity set on the view, so calling it directly replaces the
        // page events a real load would fire.
        client = shadowWebView.getWebViewClient();
    }

    /**
     * Reading a started intent also removes it from the shadow's queue, so each call returns the
     * next intent, or null when none is left.
     */
    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void pageLoadsInTheCordovaWebViewWithBackAndClose() {
        assertEquals(PAGE, shadowWebView.getLastLoadedUrl());
        assertEquals("新闻", ((TextView) activity.findViewById(R.id.webview_title)).getText().toString());
        assertTrue(webView.getSettings().getUserAgentString().endsWith(" examplesoft_1.4.2"));
        // _cordovaNative is the object the Cordova system web view engine registers, so finding it
        // shows the page was connected to Cordova.
        assertNotNull(shadowWebView.getJavascriptInterface("_cordovaNative"));

        // The history flag is set before the finished callback. After that callback the close
        // button must be visible, and back must call goBack once without finishing the activity.
        shadowWebView.setCanGoBack(true);
        client.onPageFinished(webView, PAGE);
        View close = activity.findViewById(R.id.top_close_r1);
        assertEquals(View.VISIBLE, close.getVisibility());
        activity.findViewById(R.id.top_back_rl).performClick();
        assertEquals(1, shadowWebView.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        close.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedLoadShowsTheErrorViewAndRefreshRetriesIt() {
        String missing = "http://portal.example/h5/missing.html";
        // An error reported for the URL, followed by that URL's finished callback, is what leaves
        // the error view showing.
        client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "not found", missing);
        client.onPageFinished(webView, missing);
        View error = activity.findViewById(R.id.error_rl);
        assertEquals(View.VISIBLE, error.getVisibility());

        // Refresh reloads the failed URL. A finish for that URL with no error then hides the error
        // view again.
        activity.findViewById(R.id.top_refresh_r1).performClick();
        assertEquals(missing, shadowWebView.getLastLoadedUrl());
        client.onPageFinished(webView, missing);
        assertEquals(View.GONE, error.getVisibility());
    }

    @Test
    public void payAndDocumentLinksLeaveTheAppAndBackLinksClose() {
        // A URL in a non-web scheme is intercepted (the call returns true) and handed to another
        // app as an intent whose data keeps that scheme.
        assertTrue(client.shouldOverrideUrlLoading(webView, "alipays://platformapi/startapp?appId=20000067"));
        assertEquals("alipays", nextStarted().getData().getScheme());

        String pdf = "http://portal.example/files/guide.pdf";
        // A .pdf link is not opened at once: a dialog asks first, and only its positive button
        // queues the ACTION_VIEW intent. The main looper is idled so that any work the click
        // posted runs before the intent is read.
        assertTrue(client.shouldOverrideUrlLoading(webView, pdf));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(pdf, view.getDataString());

        // Starting a download of the same file sends it out of the app the same way, without the
        // dialog.
        shadowWebView.getDownloadListener().onDownloadStart(pdf, "", "", "application/pdf", 10);
        assertEquals(pdf, nextStarted().getDataString());

        // The h5/back URL is intercepted, and intercepting it finishes the activity.
        assertTrue(client.shouldOverrideUrlLoading(webView, "http://portal.example/h5/back"));
        assertTrue(activity.isFinishing());
    }
}
