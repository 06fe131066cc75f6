/*
 * Hosts a Cordova web view inside a custom layout with a title bar, back, refresh and close
 * buttons, a status bar spacer and an error overlay. start passes the URL, title, back behaviour
 * and top bar type as Intent extras. onCreate installs the layout and lets CordovaActivity.init
 * build the web view through makeWebView and createViews. initViews then reads the extras, loads
 * the page and wires the buttons. PageWebViewClient keeps the overlay and close button in step
 * with page loads using the shared loadFailed and failedUrl fields, and intercepts payment,
 * attachment, image and /back URLs.
 */
package com.eldero.android.jssdklib.intent;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenghj.android.utilslibrary.BarUtils;
import com.eldero.android.jssdklib.R;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;

public class WebviewActivity extends CordovaActivity {
    private String url = "";
    private String title = "";
    private String goBackFlag = "";
    private String topType = "";
    private TextView titleView;
    private RelativeLayout errorLayout;
    private RelativeLayout topCloseLayout;
    private View statusBarPlace;
    /**
     * URL of the last load error, reused by the refresh button; it stays set after later
     * successful loads.
     */
    private String failedUrl;
    /**
     * Set by onReceivedError and cleared only by the refresh button; onPageFinished reads it to
     * show or hide the error overlay.
     */
    private boolean loadFailed = false;
    private SystemWebView webView;

    /**
     * The extra keys must match the ones initViews reads.
     */
    public static void start(Activity activity, String url, String title, String isgoback, String topType) {
        Intent intent = new Intent();
        intent.setClass(activity, WebviewActivity.class);
        intent.putExtra("URL", url);
        intent.putExtra("TITLE", title);
        intent.putExtra("ISGOBACK", isgoback);
        intent.putExtra("TOP_TYOE", topType);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences.set("AppendUserAgent", "examplesoft_1.4.2");
        // The layout must be set before init, because makeWebView looks up R.id.cordova_webview in
        // it.
        setContentView(R.layout.jssdk_webview);
        init();
        // Runs after init so webView and appView exist when loadUrl and the button handlers use
        // them.
        initViews();
        // From KitKat the status bar is made translucent, and the spacer sized in initViews keeps
        // content below it; older versions hide the spacer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            BarUtils.setTranslucentStatus(this);
        } else {
            if (statusBarPlace != null) {
                statusBarPlace.setVisibility(View.GONE);
            }
        }

    }

    public void initViews() {
        Intent intent = getIntent();
        // Without an intent the fields keep their empty defaults, while a missing extra gives
        // null.
        if (intent != null) {
            url = intent.getStringExtra("URL");
            title = intent.getStringExtra("TITLE");
            goBackFlag = intent.getStringExtra("ISGOBACK");
            topType = intent.getStringExtra("TOP_TYOE");
        }
        // The load starts before the error view is inflated; errorLayout is only read later, in
        // the client callbacks.
        loadUrl(url);
        errorLayout = (RelativeLayout) findViewById(R.id.error_rl);
        LayoutInflater inflater = LayoutInflater.from(WebviewActivity.this);
        View errorView = inflater.inflate(R.layout.jssdk_webview_errorview, errorLayout, false);
        errorLayout.addView(errorView);
        statusBarPlace = findViewById(R.id.view_status_bar_place);
        ViewGroup.LayoutParams layoutParams = statusBarPlace.getLayoutParams();
        // The spacer is sized to the status bar height so the top bar sits just below the
        // translucent bar.
        layoutParams.height = BarUtils.getStatusBarHeight();
        statusBarPlace.setLayoutParams(layoutParams);
        RelativeLayout topRl = (RelativeLayout) findViewById(R.id.top_rl);
        // topType "1" hides the whole top bar; any other value, including null, shows it.
        topRl.setVisibility("1".equals(topType) ? View.GONE : View.VISIBLE);
        topCloseLayout = (RelativeLayout) findViewById(R.id.top_close_r1);
        titleView = (TextView) findViewById(R.id.webview_title);
        titleView.setText(title);
        topCloseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.top_refresh_r1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFailed = false;
                // After an error the failed URL is loaded directly; with none recorded, the
                // current page reloads.
                if (failedUrl != null && !"".equals(failedUrl)) {
                    webView.loadUrl(failedUrl);
                } else {
                    webView.reload();
                }
            }
        });
        findViewById(R.id.top_back_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // goBackFlag "1" always closes the activity. Otherwise the button steps back
                // through web history and closes only when none is left.
                if ("1".equals(goBackFlag)) {
                    finish();
                } else if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }

            }
        });
    }

    @Override
    protected void createViews() {
        // No setContentView is called here, so the layout from onCreate remains. The client and
        // download listener are attached to the same SystemWebView that makeWebView wrapped.
        appView.getView().requestFocusFromTouch();
        webView.setWebViewClient(new PageWebViewClient((SystemWebViewEngine) appView.getEngine()));
        webView.setDownloadListener(new FileDownloadListener(this));

    }

    @Override
    protected CordovaWebView makeWebView() {
        // Uses the view declared in the layout instead of creating one, so this relies on
        // setContentView having run; the engine wraps this instance.
        webView = (SystemWebView) findViewById(R.id.cordova_webview);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setSavePassword(false);
        return new CordovaWebViewImpl(new SystemWebViewEngine(webView));
    }

    private class PageWebViewClient extends SystemWebViewClient {

        /**
         * Constructor.
         *
         * @param parentEngine the CordovaWebViewEngine
         */
        PageWebViewClient(SystemWebViewEngine parentEngine) {
            super(parentEngine);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Overlay visibility follows the flag each time a page finishes.
            if (loadFailed) {
                errorLayout.setVisibility(View.VISIBLE);
            } else {
                errorLayout.setVisibility(View.GONE);
            }
            if (view == null) {
                return;
            }
            // The close button appears only when there is history, since back then navigates
            // instead of closing.
            if (view.canGoBack()) {
                topCloseLayout.setVisibility(View.VISIBLE);
            } else {
                topCloseLayout.setVisibility(View.GONE);
            }
            // A title from the extras wins; otherwise the page's own title is shown.
            if (TextUtils.isEmpty(title)) {
                titleView.setText(view.getTitle());
            }

        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            failedUrl = failingUrl;
            loadFailed = true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, final String requestUrl) {
            // Any URL containing alipays: is turned into an Intent. Clearing component and
            // selector and adding BROWSABLE limits it to activities that accept browsable links. A
            // parse or launch failure is printed and the URL is still consumed.
            if (requestUrl.contains("alipays:")) {
                try {
                    // 处理支付宝跳转
                    Intent intent = Intent.parseUri(requestUrl,
                            Intent.URI_INTENT_SCHEME);
                    intent.addCategory("android.intent.category.BROWSABLE");
                    intent.setComponent(null);
                    intent.setSelector(null);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            } else if (requestUrl.endsWith(".xls") || requestUrl.endsWith(".doc")
                    || requestUrl.endsWith(".ppt") || requestUrl.endsWith(".pdf")
                    || requestUrl.endsWith(".xlsx") || requestUrl.endsWith(".docx")
                    || requestUrl.endsWith(".pptx") || requestUrl.endsWith(".rar") || requestUrl.endsWith(".zip")) {
                // For the listed document and archive suffixes the page does not navigate. The
                // user confirms first, then an ACTION_VIEW intent hands the URL to another app.
                new AlertDialog.Builder(WebviewActivity.this).setMessage("是否下载此附件？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(requestUrl));
                                startActivity(intent);
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
                return true;
            } else if (requestUrl.endsWith("jpg")) {
                // URLs ending in jpg or png are consumed without loading.
                return true;
            } else if (requestUrl.endsWith("png")) {
                return true;
            } else if (requestUrl.endsWith("/back")) {
                // A URL ending in /back closes the activity, which lets page script leave the
                // view.
                finish();
                return true;
            }
            // Everything else gets the default Cordova handling.
            return super.shouldOverrideUrlLoading(view, requestUrl);
        }
    }
}
