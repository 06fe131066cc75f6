package com.eldero.android.product.base.article.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenghj.android.utilslibrary.PreferenceUtils;
import com.fenghj.android.utilslibrary.ToastUtils;
import com.fenghj.android.utilslibrary.AppUtils;
import com.eldero.android.platform.base.LazyFragment;
import com.eldero.android.product.R;
import com.eldero.android.product.base.article.ArticleJsBridge;
import com.eldero.android.product.base.article.mvp.ArticleInfo;
import com.eldero.android.product.base.article.presenter.ArticleDetailContract;
import com.eldero.android.product.base.article.presenter.ArticleDetailPresenterImpl;
import com.eldero.android.product.config.AppConfig;

import org.xutils.view.annotation.ViewInject;

/**
 * 单篇新闻资源
 * <p/>
 */
public class ArticleDetailFragment extends LazyFragment<ArticleDetailContract.ArticleDetailPresenter> implements ArticleDetailContract.ArticleDetailView {

    @ViewInject(R.id.webview_linearlayout)
    private LinearLayout webContainer;

    @ViewInject(R.id.nodata_tv)
    private TextView noDataView;

    @ViewInject(R.id.content_progressbarloading)
    private ProgressBar loadingView;

    /**
     * Stays null until the first showArticle call, which creates it and adds it to webContainer.
     */
    private WebView webView;

    private String resourceId;
    /**
     * CSS font size passed to doZoom; it stays empty when the preference holds anything other than
     * 0, 1 or 2.
     */
    private String fontSize = "";

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {

        webView = new WebView(AppUtils.getContext());
        webContainer.addView(webView);
        // Removes JavaScript interfaces that some older WebView versions register by default, so
        // page script cannot call them.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        webView.setVerticalScrollBarEnabled(false);
        webView.setLongClickable(true);
        WebSettings webSettings = webView.getSettings();
        webSettings.setSavePassword(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // JavaScript must be enabled, or neither doZoom nor the image click script built by
        // ArticleLoader can run.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // doZoom is run here rather than at load time because the zoom div only exists
                // once the page has been parsed.
                super.onPageFinished(view, url);
                //加载完成，执行字体设置
                webView.loadUrl("javascript:doZoom('" + fontSize + "')");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView mWebView, String url) {
                // These URLs come from the image click script: arg1 is the semicolon list of all
                // image sources, arg2 is the tapped image, and arg3 is the "subtitle;title"
                // string.
                if (url.startsWith("js://")) {
                    Uri uri = Uri.parse(url);
                    ArticleJsBridge js = new ArticleJsBridge(getActivity());
                    js.openPhotoBrowser(uri.getQueryParameter("arg1"), uri.getQueryParameter("arg2"), uri.getQueryParameter("arg3"));
                    return true;
                }
                // The match is on the URL suffix, so a link with a query string after the
                // extension is not treated as a document and falls through to the generic handler.
                if (url.endsWith(".xls") || url.endsWith(".doc") || url.endsWith(".ppt") || url.endsWith(".pdf") || url.endsWith(".xlsx") ||
                        url.endsWith(".docx") || url.endsWith(".pptx") || url.endsWith(".rar") || url.endsWith(".zip")) {
                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
                    builder.setMessage(R.string.article_is_download)
                            .setPositiveButton(R.string.sure, (dialog, which) -> {
                                dialog.dismiss();
                                Uri uri = Uri.parse(url);
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(intent);
                            })
                            .setNegativeButton(R.string.cancle, (dialog, which) -> dialog.dismiss())
                            .show();
                    return true;
                }
                // Links ending in jpg or png are consumed and do nothing. The check has no dot, so
                // any URL ending in those letters also matches.
                if (url.endsWith("jpg")) {
                    return true;
                }
                if (url.endsWith("png")) {
                    return true;
                }
                // Every remaining URL, plain http links included, is handed to an external app
                // through ACTION_VIEW. Returning true keeps this WebView from navigating.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                return true;

            }
        });
    }


    /**
     * 释放webview
     */
    private void releaseWebView() {
        // The view is detached from the container before destroy, so the layout no longer holds a
        // destroyed view.
        if (webView != null) {
            webContainer.removeView(webView);
            webView.removeAllViews();
            webView.destroy();
        }
    }



    /**
     * The resource id travels in the fragment arguments under RESOURCE_ID, so it is kept when the
     * fragment is recreated; initEvents reads it back.
     */
    public static ArticleDetailFragment newInstance(String resourceId) {
        Bundle args = new Bundle();
        args.putString("RESOURCE_ID", resourceId);
        ArticleDetailFragment fragment = new ArticleDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void showArticle(ArticleInfo info, String html) {
        // Each call creates and attaches a new WebView. The page loads with an empty base URL, and
        // its utf-8 encoding matches the meta charset in the HTML.
        loadingView.setVisibility(View.GONE);
        initWebView();
        webView.loadDataWithBaseURL("", html, "text/html", "utf-8", "");
    }

    @Override
    protected void loadData() {
        // Uses the resourceId read in initEvents; until that runs, the field is null.
        presenter.loadArticle(this.resourceId);
    }

    @Override
    protected void onVisible() {
        //do nothing
    }

    @Override
    public void onInvisible() {
        //do nothing
    }

    @Override
    protected int getLayoutId() {
        return R.layout.single_info_fragment;
    }

    @Override
    protected void initEvents() {
        // A missing RESOURCE_ID argument becomes an empty string.
        resourceId = getArguments().getString("RESOURCE_ID", "");
        //字体大小
        int font = PreferenceUtils.getInstance().getInt("font_pos", 1);
        // font_pos defaults to 1. Values 0, 1 and 2 pick fontSize20, fontSize18 and fontSize16, so
        // the default matches the zoom div's starting size in ArticleLoader. Any other value
        // leaves fontSize empty.
        switch (font) {
            case 0:
                fontSize = AppConfig.fontSize20;
                break;
            case 1:
                fontSize = AppConfig.fontSize18;
                break;
            case 2:
                fontSize = AppConfig.fontSize16;
                break;
            default:
                break;
        }
    }

    @Override
    public void showError(String message) {
        // The spinner is replaced by the no-data text. When the content was empty, message holds
        // the article's title id rather than readable text.
        ToastUtils.show(message);
        loadingView.setVisibility(View.GONE);
        noDataView.setVisibility(View.VISIBLE);
    }

    @Override
    public void initView() {
        // Creates the presenter that loadData calls.
        presenter = new ArticleDetailPresenterImpl();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only a top-level fragment releases its WebView; a fragment nested in a parent fragment
        // keeps its WebView through pause and stop.
        if (getParentFragment() == null) {
            releaseWebView();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (getParentFragment() == null) {
            releaseWebView();
        }
    }

}
