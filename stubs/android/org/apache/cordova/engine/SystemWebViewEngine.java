/*
 * Stand-in for Apache Cordova (org.apache.cordova), whose served builds are androidx-only and can't run beside
 * the support library here: readies the WebView (JavaScript, the user agent's extra text, the JS bridge) and
 * runs the script that answers the page.
 */
package org.apache.cordova.engine;

import android.view.View;
import android.webkit.WebSettings;

import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.CordovaWebView;

public class SystemWebViewEngine {

    protected final SystemWebView webView;

    public SystemWebViewEngine(SystemWebView webView) {
        this.webView = webView;
    }

    /** bridge carries the @JavascriptInterface exec that the page calls. */
    public void init(CordovaWebView bridge, CordovaPreferences preferences) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Only AppendUserAgent is read; Cordova also honors OverrideUserAgent.
        String append = preferences.getString("AppendUserAgent", null);
        if (append != null) {
            settings.setUserAgentString(settings.getUserAgentString() + " " + append);
        }
        // No WebChromeClient is set here, unlike Cordova's engine.
        webView.setWebViewClient(new SystemWebViewClient(this));
        webView.addJavascriptInterface(bridge, "_cordovaNative");
    }

    public View getView() {
        return webView;
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public void evaluateJavascript(String js) {
        webView.evaluateJavascript(js, null);
    }
}
