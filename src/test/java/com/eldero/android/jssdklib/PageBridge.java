/*
 * Test fixture: the constructor opens WebviewActivity on a fixed page through Robolectric; send
 * calls a plugin through the same JS interface that cordova.exec uses, and answer reads back the
 * JavaScript callback the plugin writes. call and error join the two and assert success or
 * failure. Calls are told apart by callback ids built from the service name and a running counter.
 */
package com.eldero.android.jssdklib;

import android.content.Intent;
import android.os.Looper;

import com.eldero.android.TestUtil;
import com.eldero.android.jssdklib.intent.WebviewActivity;

import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.engine.SystemWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The web-view screen opened as the app opens it, and its plugins called as the page's cordova.exec calls them. */
public class PageBridge {

    public final WebviewActivity activity;
    public final SystemWebView webView;
    /**
     * Counts sends so each id is unique for this bridge, e.g. StoragePlugin1 then StoragePlugin2.
     */
    private int calls;

    public PageBridge() {
        JssdkInitializer.initialize(RuntimeEnvironment.getApplication(), "");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebviewActivity.class)
                .putExtra("URL", "http://portal.example/h5/index.html");
        activity = Robolectric.buildActivity(WebviewActivity.class, intent).setup().get();
        webView = activity.findViewById(R.id.cordova_webview);
    }

    /** Calls the plugin through the JS interface; returns the call's callback id. */
    public String send(String service, String action, Object... args) {
        String id = service + ++calls;
        // _cordovaNative is the JavaScript interface name the web view registers; exec is called
        // on it as the page would, with the args as a JSON array string.
        CordovaWebViewImpl bridge = (CordovaWebViewImpl) shadowOf(webView).getJavascriptInterface("_cordovaNative");
        bridge.exec(service, action, id, new JSONArray(Arrays.asList(args)).toString());
        // Idling the main looper runs plugin work posted there; work on other threads is awaited
        // in answer.
        shadowOf(Looper.getMainLooper()).idle();
        return id;
    }

    /** Waits for the page's callback of that call: [isSuccess, status, [message]]. */
    public JSONArray answer(String id) throws JSONException {
        String start = "cordova.callbackFromNative(\"" + id + "\",";
        // Only the last evaluated script is checked, so a later call's callback hides an earlier
        // one; answer must be called before the next send.
        TestUtil.waitFor(() -> String.valueOf(shadowOf(webView).getLastEvaluatedJavascript()).startsWith(start));
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        // The script reads cordova.callbackFromNative(id,isSuccess,status,[message],false);
        // cutting off the prefix and the trailing ,false); leaves three values, which parse as a
        // JSON array once wrapped in brackets, e.g. true,1,["ok"] becomes [true,1,["ok"]].
        return new JSONArray("[" + js.substring(start.length(), js.length() - ",false);".length()) + "]");
    }

    /** Calls the plugin and returns the message of its success callback (null when it has none). */
    public Object call(String service, String action, Object... args) throws JSONException {
        JSONArray answer = answer(send(service, action, args));
        assertTrue(answer.toString(), answer.getBoolean(0));
        // The message is the first element of the third value; a JSON null becomes Java null.
        Object message = answer.getJSONArray(2).opt(0);
        return message == JSONObject.NULL ? null : message;
    }

    /** Waits for the error callback of that call and returns its message. */
    public Object error(String id) throws JSONException {
        JSONArray answer = answer(id);
        assertFalse(answer.toString(), answer.getBoolean(0));
        // Unlike call, a JSON null message comes back as JSONObject.NULL.
        return answer.getJSONArray(2).opt(0);
    }
}
