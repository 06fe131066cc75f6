/*
 * Stand-in for Apache Cordova (org.apache.cordova), whose served builds are androidx-only and can't run beside
 * the support library here: the web view that hosts the page and its plugins.
 */
package org.apache.cordova;

import android.view.View;

import org.apache.cordova.engine.SystemWebViewEngine;

import java.util.Map;

public interface CordovaWebView {

    /** Readies the engine and the plugins (feature name to class name, from res/xml/config.xml). */
    void init(CordovaInterface cordova, Map<String, String> pluginEntries, CordovaPreferences preferences);

    View getView();

    SystemWebViewEngine getEngine();

    void loadUrl(String url);

    /** Hands a plugin's answer to the page's callback. */
    void sendPluginResult(PluginResult pluginResult, String callbackId);

    void handleDestroy();
}
