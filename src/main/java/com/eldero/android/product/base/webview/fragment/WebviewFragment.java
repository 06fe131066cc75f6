/*
 * Shows a web page inside a fragment: newInstance puts the url into the arguments and onCreateView
 * builds a WebView that loads it from there.
 */
package com.eldero.android.product.base.webview.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A channel or column of the web page type ("3"): its url shown inside the page.
 */
public class WebviewFragment extends Fragment {

    /**
     * The arguments are those of WebviewActivity.start; the page itself needs only the url.
     */
    public static WebviewFragment newInstance(String url, String title, String isGoBack, String topType) {
        // Only the url is kept; title, isGoBack and topType are dropped and have no effect on this
        // page.
        Bundle args = new Bundle();
        args.putString("URL", url);
        WebviewFragment fragment = new WebviewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The WebView is built in code with no layout and is itself the fragment's whole view.
        WebView webView = new WebView(getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open in this page rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        // getArguments is set only when the fragment comes from newInstance; the url is read back
        // under the same key URL.
        webView.loadUrl(getArguments().getString("URL"));
        return webView;
    }
}
