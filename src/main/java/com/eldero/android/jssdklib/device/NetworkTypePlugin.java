/*
 * Answers getNetworkType with the string from NetworkUtils.getNetworkType. When that string is
 * "unknown" or "none", a no-connection toast is shown first, but the string is still sent in every
 * case.
 */
package com.eldero.android.jssdklib.device;

import android.widget.Toast;

import com.fenghj.android.utilslibrary.NetworkUtils;
import com.eldero.android.jssdklib.BaseCordovaPlugin;

import org.json.JSONArray;

/**
 * 获取网络状态插件
 */
public class NetworkTypePlugin extends BaseCordovaPlugin {
    @Override
    protected boolean handleAction(String action, JSONArray args) {
        if ("getNetworkType".equals(action)) {
            reportNetworkType();
            return true;
        }
        // Other actions are reported as not handled.
        return false;
    }

    /**
     * 通知网络状态
     */
    private void reportNetworkType() {
        String type=NetworkUtils.getNetworkType();

        if("unknown".equals(type)||"none".equals(type)){
            Toast.makeText(cordova.getActivity(), "当前无网络连接！", Toast.LENGTH_SHORT).show();
        }
        callbackContext.success(type);
    }

}
