/*
 * Serves the JavaScript getQRCode action by opening CaptureActivity and returning its scan text.
 * On API 23 and above the camera permission is checked first. If it is missing, it is requested
 * with code 1, and the scan starts from onRequestPermissionResult once granted. A denied or empty
 * grant reports an error and shows a toast.
 */
package com.eldero.android.jssdklib.qrcode;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.Toast;

import com.eldero.android.jssdklib.BaseCordovaPlugin;
import com.eldero.android.widget.qrcode.activity.CaptureActivity;

import org.json.JSONArray;
import org.json.JSONException;

public class QRCodePlugin extends BaseCordovaPlugin {
    @Override
    protected boolean executeAction(String action, JSONArray args) throws JSONException {
        if ("getQRCode".equals(action)) {
            startScan();
            return true;
        }
        return false;
    }

    private void startScan() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!cordova.hasPermission(Manifest.permission.CAMERA)) {
                cordova.requestPermission(this, 1, Manifest.permission.CAMERA);
            } else
                launchCaptureActivity();
        } else {
            launchCaptureActivity();
        }
    }

    private void launchCaptureActivity() {
        Intent intent = new Intent(cordova.getActivity(), CaptureActivity.class);
        // Request code 1 is also used for the permission request, but the two arrive through
        // different callbacks.
        cordova.startActivityForResult(this, intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Any RESULT_OK is treated as a finished scan and returns the SCAN_RESULT string extra.
        // Any other result, such as backing out of the scanner, is reported as cancelled.
        if (resultCode == Activity.RESULT_OK) {
            String result = intent.getStringExtra("SCAN_RESULT");
            callbackContext.success(result);
        } else
            callbackContext.error("用户已取消");
    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) throws JSONException {
        super.onRequestPermissionResult(requestCode, permissions, grantResults);
        // An empty grantResults array, which Android delivers when the request is interrupted,
        // counts as a denial.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            launchCaptureActivity();
        } else {
            callbackContext.error("无法获取权限");
            Toast.makeText(cordova.getActivity(), "无法获取权限", Toast.LENGTH_SHORT).show();
        }
    }
}
