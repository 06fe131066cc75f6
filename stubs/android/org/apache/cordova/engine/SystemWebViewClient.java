/*
 * Stand-in for Apache Cordova (org.apache.cordova), whose served builds are androidx-only and can't run beside
 * the support library here: the web view's client, which screens extend to follow the page's loading.
 */
package org.apache.cordova.engine;

import android.webkit.WebViewClient;

/**
 * Adds no page or URL handling, unlike Cordova's client.
 */
public class SystemWebViewClient extends WebViewClient {

    protected final SystemWebViewEngine parentEngine;

    public SystemWebViewClient(SystemWebViewEngine parentEngine) {
        this.parentEngine = parentEngine;
    }
}
