/*
 * Answers two JS actions about other apps on the device. checkInstalledApps filters a list of
 * package names down to those AppUtils reports as installed, and launchApp starts one app if it is
 * installed and reports whether it did. Both reply through the inherited callbackContext and
 * return true; any other action returns false.
 */
package com.eldero.android.jssdklib.launcher;

import com.fenghj.android.utilslibrary.AppUtils;
import com.eldero.android.jssdklib.BaseCordovaPlugin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动器模块
 */
public class LauncherPlugin extends BaseCordovaPlugin {

    @Override
    protected boolean execute(String action, JSONArray args) throws JSONException {

        if ("checkInstalledApps".equals(action)) {
            try {
                JSONArray apps = args.optJSONArray(0);
                JSONObject ret = new JSONObject();
                JSONArray avaliable = new JSONArray();
                // The null check sits in the loop condition, so a missing or non-array first
                // argument skips the loop and answers {"installed":[]}. With ["a","b","a"] and
                // only "a" installed, the reply is {"installed":["a","a"]}, because duplicates are
                // kept.
                for (int i = 0; apps != null && i < apps.length(); i++) {
                    if (AppUtils.isAppInstalled(apps.optString(i))) {
                        avaliable.put(apps.optString(i));
                    }
                }
                ret.put("installed", avaliable);
                callbackContext.success(ret);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return true;
        } else if ("launchApp".equals(action)) {
            try {
                // optString yields "" when the argument is absent, so the install check then
                // receives "".
                String app = args.optString(0);
                JSONObject ret = new JSONObject();
                if (AppUtils.isAppInstalled(app)) {
                    AppUtils.launchApp(app);
                    ret.put("result", true);
                } else {
                    ret.put("result", false);
                }
                callbackContext.success(ret);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return true;
        }

        return false;
    }
}
