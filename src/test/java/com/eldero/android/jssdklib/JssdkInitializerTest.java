/*
 * Checks that once validation is on and the portal server refuses the app, plugin calls from the
 * page are turned away before the plugin runs.
 */
package com.eldero.android.jssdklib;

import android.content.Context;

import com.eldero.android.TestUtil;
import com.eldero.android.core.JssdkConfig;
import com.eldero.android.server.PortalServer;

import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class JssdkInitializerTest {

    @Test
    public void pluginCallsAreRefusedOnceTheServerRefusesTheApp() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        PageBridge page = new PageBridge();
        // Before validation a storage call succeeds and stores city, giving a value to check
        // later.
        assertEquals("保存成功", page.call("StoragePlugin", "setItem", "city", "北京"));

        // validationEnabled is static, so it is reset in finally to keep later tests from running
        // with validation on.
        JssdkConfig.validationEnabled = true;
        try (PortalServer server = PortalServer.start()) {
            JssdkInitializer.initialize(app, "appkey", "appsecret", "");
            // Validation answers on another thread, so the test waits until
            // CordovaWebViewImpl.isvalid turns false.
            TestUtil.waitFor(() -> !CordovaWebViewImpl.isvalid);
            // The first request the server got carries the app's package name.
            assertEquals(app.getPackageName(), server.requests.get(0).param("packagename"));

            // The refused removeItem answers failure with the ILLEGAL_ACCESS_EXCEPTION ordinal,
            // and city is still stored, which shows the plugin never ran.
            JSONArray refused = page.answer(page.send("StoragePlugin", "removeItem", "city"));
            assertFalse(refused.getBoolean(0));
            assertEquals(PluginResult.Status.ILLEGAL_ACCESS_EXCEPTION.ordinal(), refused.getInt(1));
            assertEquals("北京", app.getSharedPreferences("jssdk_sp", Context.MODE_PRIVATE).getString("city", null));
        } finally {
            JssdkConfig.validationEnabled = false;
        }
    }
}
