/*
 * Returns the device identifier from PhoneUtils.getDeviceId to JavaScript. On Android M and later
 * READ_PHONE_STATE is checked first. If it is missing, the permission is requested with code 1 and
 * the answer is sent from onRequestPermissionResult instead of reportUuid.
 */
package com.eldero.android.jssdklib.device;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.Toast;

import com.fenghj.android.utilslibrary.PhoneUtils;
import com.eldero.android.jssdklib.BaseCordovaPlugin;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 获取设备标识插件
 */
public class UUIDPlugin extends BaseCordovaPlugin {


    @Override
    protected boolean handleAction(String action, JSONArray args) {
        if ("getUUID".equals(action)) {
            reportUuid();
            return true;
        }
        return false;
    }

    /**
     * 上报设备标识
     */
    private void reportUuid() {
        // Below M the permission is granted at install time, so no runtime check is made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!cordova.hasPermission(Manifest.permission.READ_PHONE_STATE)) {
                cordova.requestPermission(this, 1, Manifest.permission.READ_PHONE_STATE);
                // Returns without replying; the callback stays pending until the permission result
                // arrives.
                return;
            }
        }
        callbackContext.success(PhoneUtils.getDeviceId());
    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) throws JSONException {
        super.onRequestPermissionResult(requestCode, permissions, grantResults);
        // A first result of granted for code 1 sends the identifier; anything else, including an
        // empty array, fails the call with a toast.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            callbackContext.success(PhoneUtils.getDeviceId());
        } else {
            callbackContext.error("无法获取权限");
            Toast.makeText(cordova.getActivity(), "无法获取权限", Toast.LENGTH_SHORT).show();
        }
    }

}
