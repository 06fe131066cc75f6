/*
 * Checks that the communication plugin starts the phone, SMS and mail apps with the right intents,
 * and that a phone call first waits for the CALL_PHONE permission.
 */
package com.eldero.android.jssdklib.communication;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.eldero.android.jssdklib.PageBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommunicationPluginTest {

    @Test
    public void callTextAndMailOpenTheirApps() {
        PageBridge page = new PageBridge();
        page.send("CommunicationPlugin", "callPhone", "12345");
        // only Android's permission screen so far, no call
        assertNotEquals(Intent.ACTION_CALL, shadowOf(page.activity).getNextStartedActivity().getAction());
        // The request asks for CALL_PHONE first; granting it with request code 1 lets the plugin
        // start ACTION_CALL with a tel: uri of the number.
        String[] asked = shadowOf(page.activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.CALL_PHONE, asked[0]);
        page.activity.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:12345", call.getDataString());

        // Texting and mail need no permission step: each call starts its intent at once, with
        // smsto: and mailto: data.
        page.send("CommunicationPlugin", "sendMessage", "12345");
        assertEquals("smsto:12345", shadowOf(page.activity).getNextStartedActivity().getDataString());
        page.send("CommunicationPlugin", "sendEmail", "info@portal.example");
        assertEquals("mailto:info@portal.example", shadowOf(page.activity).getNextStartedActivity().getDataString());
    }
}
