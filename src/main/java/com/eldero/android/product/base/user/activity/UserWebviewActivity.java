/*
 * Full-screen Cordova web view for one page: start packs the URL, title, back behaviour and
 * top-bar mode into an intent, and onCreate builds the screen around Cordova's init. makeWebView
 * and createViews, called from CordovaActivity.init, create the engine and install
 * PageWebViewClient. That client's callbacks share loadError, failingUrl and the top-bar views
 * with the buttons set up in initViews. shouldOverrideUrlLoading filters navigation: it closes the
 * screen on certain addresses, hands alipays links to other apps and offers downloads for document
 * and archive links. Screenshots are disabled, and the status bar area is tinted to match the top
 * bar.
 */
package com.eldero.android.product.base.user.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenghj.android.utilslibrary.BarUtils;
import com.fenghj.android.utilslibrary.RomUtils;
import com.eldero.android.jssdklib.intent.FileDownloadListener;
import com.eldero.android.product.R;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;

/***
 *
 * 打开网页地址
 */
public class UserWebviewActivity extends CordovaActivity {
    private SystemWebView webView;

    /**
     * url and title come from the intent. failingUrl is the last address reported by
     * onReceivedError, and the refresh button reloads it.
     */
    private String url = "", title = "", failingUrl;
    
    private RelativeLayout closeButton, errorLayout;
    private TextView titleView;
    /**
     * Set by onReceivedError and cleared only by the refresh button; onPageFinished reads it to
     * show or hide the error layer.
     */
    private boolean loadError = false;
    /**
     * A goBackFlag of "1" makes the back button close the screen; a topType of "1" hides the top
     * bar.
     */
    private String goBackFlag = "", topType = "";

    private static final String URL = "URL";
    private static final String TITLE = "TITLE";
    private static final String ISGOBACK = "ISGOBACK";
    private static final String TOP_TYPE = "TOP_TYOE";

    /**
     * The extra keys here must match the ones initViews reads back; a null argument is simply read
     * back as null.
     */
    public static void start(Activity activity, String url, String title, String isGoBack, String topType) {
        Intent intent = new Intent();
        intent.setClass(activity, UserWebviewActivity.class);
        intent.putExtra(URL, url);
        intent.putExtra(TITLE, title);
        intent.putExtra(ISGOBACK, isGoBack);
        intent.putExtra(TOP_TYPE, topType);

        activity.startActivity(intent);
    }

    private View statusBarPlace;

    public void initViews() {
        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra(URL);
            title = intent.getStringExtra(TITLE);
            goBackFlag = intent.getStringExtra(ISGOBACK);
            topType = intent.getStringExtra(TOP_TYPE);
        }
        // Runs after super.init in onCreate, so appView exists when loading starts. The views
        // found below are ready before any page callback, because WebView callbacks arrive on the
        // main thread after initViews returns.
        loadUrl(url);
        errorLayout = (RelativeLayout) findViewById(R.id.error_rl);
        View view = LayoutInflater.from(this).inflate(R.layout.jssdk_webview_errorview, errorLayout, false);
        errorLayout.addView(view);
        statusBarPlace = findViewById(R.id.view_status_bar_place);
        ViewGroup.LayoutParams layoutParams = statusBarPlace.getLayoutParams();
        // The placeholder takes the status bar's height, so content starts below the transparent
        // status bar set up in onCreate.
        layoutParams.height = BarUtils.getStatusBarHeight();
        statusBarPlace.setLayoutParams(layoutParams);
        findViewById(R.id.top_rl).setVisibility("1".equals(topType) ? View.GONE : View.VISIBLE);
        // 关闭按钮
        closeButton = (RelativeLayout) findViewById(R.id.top_close_r1);
        titleView = (TextView) findViewById(R.id.webview_title);
        titleView.setText(title);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 刷新按钮
        findViewById(R.id.top_refresh_r1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the flag first lets the next onPageFinished hide the error layer if the
                // retry succeeds.
                loadError = false;
                // After a load error it reloads the address that failed rather than the current
                // history entry; otherwise it reloads the current page.
                if (failingUrl != null && !"".equals(failingUrl)) {
                    webView.loadUrl(failingUrl);
                } else {
                    webView.reload();
                }
            }
        });
        // 返回按钮
        findViewById(R.id.top_back_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With goBackFlag "1" this always closes the screen; otherwise it walks back
                // through WebView history and closes only when no history is left.
                if ("1".equals(goBackFlag) || !webView.canGoBack()) {
                    finish();
                } else {
                    webView.goBack();
                }
            }
        });
    }
    
    @Override
    protected void createViews() {
        // Runs inside super.init right after makeWebView, so webView is already assigned.
        appView.getView().requestFocusFromTouch();
        webView.setWebViewClient(new PageWebViewClient((SystemWebViewEngine) appView.getEngine()));
        webView.setDownloadListener(new FileDownloadListener(this));
    }
    
    @Override
    protected CordovaWebView makeWebView() {
        // Must run after setContentView, because the WebView is taken from the layout rather than
        // created by Cordova.
        webView = (SystemWebView)findViewById(R.id.cordova_webview);
        // Pinch zoom works, but the on-screen zoom buttons stay hidden.
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setUseWideViewPort(true);//支持Viewport属性
        webView.getSettings().setLoadWithOverviewMode(true);//缩放至屏幕的大小
        webView.getSettings().setSavePassword(false);
        return new CordovaWebViewImpl(new SystemWebViewEngine(webView));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before init so that Cordova reads it while configuring the engine; the value is
        // appended to the WebView's user agent.
        preferences.set("AppendUserAgent", "eldero_1.4.2");
        setContentView(R.layout.jssdk_webview);
        // 实例化WebView
        super.init();
        initViews();
        // 禁止截屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        // 状态栏处理
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The status bar becomes transparent, and the placeholder sized in initViews is
            // painted with the top-bar colour to fill the gap.
            BarUtils.setTransparentStatusBar(this);
            int immersionColor = ContextCompat.getColor(this, R.color.jssdk_layout_top);
            // On a white bar the status text is switched to dark.
            // Where no dark-text call applies (below M, and neither MIUI nor Flyme), the bar
            // becomes light grey instead.
            if(immersionColor == Color.WHITE) {
                if(RomUtils.isMiui()) {
                    BarUtils.setMiuiStatusBarDarkText(this, true);
                } else if(RomUtils.isFlyme()) {
                    BarUtils.setFlymeStatusBarDarkText(this, true);
                } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    BarUtils.setStatusBarDarkText(this, true);
                } else {
                    immersionColor = Color.LTGRAY;
                }
            }
            if(statusBarPlace != null) {
                statusBarPlace.setBackgroundColor(immersionColor);
            }
        } else {
            // Below KitKat the status bar is not made transparent, so the placeholder is hidden.
            if(statusBarPlace != null) {
                statusBarPlace.setVisibility(View.GONE);
            }
        }
    }
    
    private class PageWebViewClient extends SystemWebViewClient {
        
        PageWebViewClient(SystemWebViewEngine parentEngine) {
            super(parentEngine);
        }
        
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The error layer follows loadError, which onReceivedError sets and only the refresh
            // button clears.
            if (loadError) {
                errorLayout.setVisibility(View.VISIBLE);
            } else {
                errorLayout.setVisibility(View.GONE);
            }
            if (view == null) {
                return;
            }
            // The close button appears only when there is history to go back through; on the first
            // page, back already closes the screen.
            if (view.canGoBack()) {
                // 显示关闭按钮
                closeButton.setVisibility(View.VISIBLE);
            } else {
                closeButton.setVisibility(View.GONE);
            }
            // A title passed in the intent takes priority; otherwise the page's own title is shown
            // after each load.
            if (TextUtils.isEmpty(title)) {
                titleView.setText(view.getTitle());
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Stored on the activity so the refresh button can retry this address.
            UserWebviewActivity.this.failingUrl = failingUrl;
            loadError = true;
        }
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // 证书校验失败时停止加载
            if (handler != null) {
                handler.cancel();
            }
        }
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // One fixed login page address closes the screen instead of loading.
            if("https://203.0.113.10/jis/h5/jis/view/login.html".equals(url)){
                finish();
                return true;
            }
            // Any URL containing "alipays:" is parsed as an intent URI. The browsable category is
            // added and the explicit component and selector are removed, so only an activity
            // accepting browsable intents can open it. The method returns true on success and on
            // failure, so the WebView never loads the link itself.
            if (url.contains("alipays:")) {
                Intent intent  = null;
                try {
                    intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    startActivity(intent);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return true;
                }
            }
            // The suffix checks are case-sensitive and include any query string: ".../a.pdf"
            // matches, but ".../a.PDF" and ".../a.pdf?x=1" do not.
            if (url.endsWith(".xls") || url.endsWith(".doc") || url.endsWith(".ppt") || url.endsWith(".pdf")
                    || url.endsWith(".xlsx") || url.endsWith(".docx") || url.endsWith(".pptx") || url.endsWith(".rar")
                    || url.endsWith(".zip")) {

                AlertDialog.Builder builder = new AlertDialog.Builder(UserWebviewActivity.this).setMessage("是否下载此附件？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // 交给系统打开附件地址进行下载
                                startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse(url)));
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder.show();
                // The dialog only schedules the download. The method still returns Cordova's own
                // decision for the URL at once, before the user answers.
                return super.shouldOverrideUrlLoading(view, url);
            } else if (url.endsWith("jpg")) {
                return true;
            } else if (url.endsWith("png")) {
                return true;
            } else if (url.endsWith("/back")) {
                finish();
                return true;
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }

        }
    }
}
