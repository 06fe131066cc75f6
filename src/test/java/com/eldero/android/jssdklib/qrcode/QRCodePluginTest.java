/*
 * Tests QRCodePlugin's getQRCode through PageBridge. The call first requests camera permission.
 * Once the permission is granted, it starts CaptureActivity for a result, and that result's
 * SCAN_RESULT extra becomes the page's answer. The permission result and the scan result are both
 * delivered by hand, in that order.
 */
package com.eldero.android.jssdklib.qrcode;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.eldero.android.jssdklib.PageBridge;
import com.eldero.android.widget.qrcode.activity.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QRCodePluginTest {

    @Test
    public void theScannedTextReachesThePageOnceTheCameraIsAllowed() throws Exception {
        PageBridge page = new PageBridge();
        String id = page.send("QRCodePlugin", "getQRCode");
        // The request is read back from the activity's shadow, so the test answers exactly the
        // permissions that were asked for.
        String[] asked = shadowOf(page.activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.CAMERA, asked[0]);
        shadowOf(page.activity.getApplication()).grantPermissions(asked);
        // The permission is granted on the application and then reported through the callback with
        // code 1. Only after that is the scanner expected to start.
        page.activity.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED});

        ShadowActivity.IntentForResult scan = shadowOf(page.activity).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        shadowOf(page.activity).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "http://portal.example/h5/qr.html"));
        assertEquals("http://portal.example/h5/qr.html", page.answer(id).getJSONArray(2).get(0));
    }

    @Test
    public void aRefusedCameraOrACancelledScanAnswersAnError() throws Exception {
        PageBridge page = new PageBridge();
        String[] asked = {Manifest.permission.CAMERA};
        String id = page.send("QRCodePlugin", "getQRCode");
        // A denial reported through the callback answers the cannot-get-permission error.
        page.activity.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("无法获取权限", page.error(id));
        // With the camera already granted, the second call goes straight to the scanner with no
        // permission callback. A cancelled scan then answers the user-cancelled error.
        shadowOf(page.activity.getApplication()).grantPermissions(asked);
        id = page.send("QRCodePlugin", "getQRCode");
        shadowOf(page.activity).receiveResult(shadowOf(page.activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("用户已取消", page.error(id));
    }
}
