/*
 * Stand-in for Apache Cordova (org.apache.cordova), whose served builds are androidx-only and can't run beside
 * the support library here, and lack the static isvalid that the code sets. This web view is also the JS bridge:
 * the page calls exec(service, action, callbackId, argsJson) on the "_cordovaNative" interface; the plugin named
 * in res/xml/config.xml runs the action, and its answer comes back to the page through
 * cordova.callbackFromNative(callbackId, isSuccess, status, [message], keepCallback). While isvalid is false (the
 * app-validity check, decided by JssdkInitializer) every plugin call is refused.
 */
package org.apache.cordova;

import android.view.View;
import android.webkit.JavascriptInterface;

import org.apache.cordova.engine.SystemWebViewEngine;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class CordovaWebViewImpl implements CordovaWebView {

    public static boolean isvalid;

    private final SystemWebViewEngine engine;
    private final Map<String, CordovaPlugin> plugins = new HashMap<>();
    private CordovaInterface cordova;
    private Map<String, String> pluginEntries;

    public CordovaWebViewImpl(SystemWebViewEngine engine) {
        this.engine = engine;
    }

    @Override
    public void init(CordovaInterface cordova, Map<String, String> pluginEntries, CordovaPreferences preferences) {
        this.cordova = cordova;
        this.pluginEntries = pluginEntries;
        engine.init(this, preferences);
    }

    @Override
    public View getView() {
        return engine.getView();
    }

    @Override
    public SystemWebViewEngine getEngine() {
        return engine;
    }

    @Override
    public void loadUrl(String url) {
        engine.loadUrl(url);
    }

    /** The page's cordova.exec: runs the action of the plugin named service. */
    @JavascriptInterface
    public void exec(String service, String action, String callbackId, String argsJson) {
        CallbackContext callbackContext = new CallbackContext(callbackId, this);
        if (!isvalid) {
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ILLEGAL_ACCESS_EXCEPTION));
            return;
        }
        CordovaPlugin plugin = getPlugin(service);
        if (plugin == null) {
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.CLASS_NOT_FOUND_EXCEPTION));
            return;
        }
        try {
            if (!plugin.execute(action, new JSONArray(argsJson == null ? "[]" : argsJson), callbackContext)) {
                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.INVALID_ACTION));
            }
        } catch (JSONException e) {
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.JSON_EXCEPTION, e.getMessage()));
        }
    }

    /** The plugin of that feature name, made at its first call. */
    private synchronized CordovaPlugin getPlugin(String service) {
        CordovaPlugin plugin = plugins.get(service);
        String className = pluginEntries.get(service);
        if (plugin == null && className != null) {
            try {
                plugin = (CordovaPlugin) Class.forName(className).newInstance();
            } catch (Exception e) {
                return null;
            }
            plugin.initialize(cordova, this);
            plugins.put(service, plugin);
        }
        return plugin;
    }

    @Override
    public void sendPluginResult(PluginResult pluginResult, String callbackId) {
        int status = pluginResult.getStatus().ordinal();
        // keepCallback is always false, so the page drops its callback after any answer; Cordova
        // passes the result's own flag.
        final String js = "cordova.callbackFromNative(" + JSONObject.quote(callbackId) + "," + (status <= 1) + ","
                + status + ",[" + pluginResult.getMessage() + "],false);";
        cordova.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                engine.evaluateJavascript(js);
            }
        });
    }

    @Override
    public synchronized void handleDestroy() {
        for (CordovaPlugin plugin : plugins.values()) {
            plugin.onDestroy();
        }
    }
}
