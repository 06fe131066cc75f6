/*
 * Opens the web link passed as "hudongurl" in an in-app browser, with back, forward and refresh
 * buttons and the "title" extra in the header. initData reads both extras, sets the title, then
 * configures the WebView and starts loading; an empty link only shows a toast. PageClient keeps
 * every navigation inside the view and updates the arrow icons after each page. ChromeClient
 * drives the progress bar and asks before granting location. A load error swaps the page for the
 * no-data layout, and the toolbar handlers swap it back before retrying.
 */
package com.eldero.android.product.base.offlineDownLoad.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldero.android.platform.base.BaseActivity;
import com.eldero.android.product.R;

import org.xutils.view.annotation.ViewInject;

/**
 * 链接在webview里面加载显示
 */
public class OfflineWebview extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.content_webview)
    private WebView webView;
    @ViewInject(R.id.top_setting_btn)
    public Button settingButton;// 顶部设置按钮
    @ViewInject(R.id.back_btn)
    private RelativeLayout backLayout;// 返回RelativeLayout
    @ViewInject(R.id.title_txt)
    private TextView titleText;// 标题
    @ViewInject(R.id.content_nodata)
    protected LinearLayout noDataLayout;// 没有数据时布局
    private String title = "";// 标题
    private String linkUrl = "";// 链接网址
    @ViewInject(R.id.webview_goback_btn)
    private ImageView goBackButton;
    @ViewInject(R.id.webview_refresh_btn)
    private ImageView refreshButton;
    @ViewInject(R.id.webview_forword_btn)
    private ImageView forwardButton;
    @ViewInject(R.id.webview_progress)
    private ProgressBar progressBar;// 加载进度条
    protected boolean visibleFlag = true;
    protected boolean activeFlag = true;
    /**
     * Last value reported by ChromeClient, from 0 to 100.
     */
    private int progress = 0;

    private void updateTitle() {
        titleText.setText(title);
    }

    // 设置webview属性
    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void setupWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        // 支持缩放按钮
        webSettings.setBuiltInZoomControls(true);
        // Base font size for pages that do not set their own, in the WebView's size units.
        webSettings.setDefaultFontSize(17);

        // 图片将自动加载
        webSettings.setLoadsImagesAutomatically(true);
        // 启用js
        webSettings.setJavaScriptEnabled(true);
        // 设置WebView缓存
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // 隐藏缩放按钮
        webSettings.setDisplayZoomControls(false);
        // 是否可以使用数据库
        webSettings.setDatabaseEnabled(true);
        // 启用定位
        webSettings.setGeolocationEnabled(true);
        // 是否可以使用dom存储
        webSettings.setDomStorageEnabled(true);
        // 禁用保存密码
        webSettings.setSavePassword(false);
        // Removing these names keeps bridges the platform may have registered out of reach of the
        // loaded site's script.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        // 移除系统所自带的accessibility以及accessibilityTraversal
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        // 设置长按时弹出菜单
        webView.setLongClickable(true);
        // 下载事件监听
        webView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                // Downloads are not handled in the view; the URL goes to whatever app answers
                // ACTION_VIEW, and startActivity throws if none does.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        webView.setWebViewClient(new PageClient());
        // 设置浏览器支持js和打开新窗口
        webView.setWebChromeClient(new ChromeClient());

        // Null covers a missing extra, since getStringExtra returns null for an absent key.
        if (linkUrl != null && !("").equals(linkUrl)) {
            // 清除文件历史残留信息
            webView.clearView();
            // 直接加载链接到webview
            webView.loadUrl(linkUrl);
        } else {
            Toast.makeText(this, getString(R.string.article_no_link), Toast.LENGTH_SHORT).show();
        }
        backLayout.setOnClickListener(this);
        goBackButton.setOnClickListener(this);
        forwardButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        settingButton.setOnClickListener(this);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.offline_link_webview_content;
    }

    @Override
    protected void initData() {
        readIntentExtras();
        updateTitle();
        setupWebView();
    }

    @Override
    public void initView() {

    }

    @Override
    protected void initEvents() {
    }

    class ChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 JsResult result) {
            // Returning false lets the WebView's default alert handling run.
            return false;
        }

        // 定位权限请求时先询问用户，只授权本次，不保存
        @Override
        public void onGeolocationPermissionsShowPrompt(String origin,
                                                       GeolocationPermissions.Callback callback) {
            // Every request asks the user; invoke's last argument false means the answer is not
            // kept, so the next request asks again.
            new AlertDialog.Builder(OfflineWebview.this).setMessage(origin + " 请求获取您的位置")
                    .setPositiveButton(R.string.sure, (dialog, which) -> callback.invoke(origin, true, false))
                    .setNegativeButton(R.string.cancle, (dialog, which) -> callback.invoke(origin, false, false))
                    .show();

            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            progress = newProgress;
            // At 100 the bar hides, and any lower value shows it again, so a new navigation brings
            // it back.
            if (progress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                if (progressBar.getVisibility() == View.GONE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(progress);
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    /**
     * 监听在web链接点击
     */
    @SuppressLint("ResourceAsColor")
    class PageClient extends WebViewClient {
        /**
         * Runs after every page, including back and forward moves, so the arrow icons match the
         * current history.
         */
        @SuppressLint("ResourceAsColor")
        @Override
        public void onPageFinished(WebView view, String url) {
            // 根据能否后退切换图标
            if (webView.canGoBack()) {
                goBackButton.setBackgroundResource(R.drawable.article_link_goback);
            } else {
                goBackButton.setBackgroundResource(R.drawable.article_link_nogoback);
            }
            // 根据能否前进切换图标
            if (webView.canGoForward()) {
                forwardButton.setBackgroundResource(R.drawable.article_link_goforword);
            } else {
                forwardButton.setBackgroundResource(R.drawable.article_link_nogoforword);
            }
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // 显示没有数据时页面
            webView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
            if(errorCode == ERROR_HOST_LOOKUP) {
                Toast.makeText(OfflineWebview.this, getString(R.string.bad_net), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL here and returning true keeps tapped links inside this view instead
            // of an external browser.
            view.loadUrl(url);
            return true;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                // 后退按钮
                finish();
                break;
            // Refresh, back and forward all show the WebView again first, because onReceivedError
            // may have hidden it.
            case R.id.webview_refresh_btn:
                // 刷新
                if (linkUrl != null && !("").equals(linkUrl)) {
                    webView.setVisibility(View.VISIBLE);
                    noDataLayout.setVisibility(View.GONE);
                    webView.reload();
                }
                break;
            case R.id.webview_goback_btn:
                // 回退
                if (webView.canGoBack()) {
                    webView.setVisibility(View.VISIBLE);
                    noDataLayout.setVisibility(View.GONE);
                    webView.goBack();
                }
                break;
            case R.id.webview_forword_btn:
                // 前进
                if (webView.canGoForward()) {
                    webView.setVisibility(View.VISIBLE);
                    noDataLayout.setVisibility(View.GONE);
                    webView.goForward();
                }
                break;
        }

    }

    @SuppressLint("NewApi")
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pauses the WebView's page processing as the screen closes.
        webView.onPause();
    }

    /**
     * 读取传递过来的数据
     */
    public void readIntentExtras() {
        // After a missing extra, title or linkUrl can be null; setupWebView checks linkUrl for
        // that before loading.
        try {
            title = getIntent().getStringExtra("title");
            linkUrl = getIntent().getStringExtra("hudongurl");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
