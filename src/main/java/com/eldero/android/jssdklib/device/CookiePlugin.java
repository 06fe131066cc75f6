/*
 * Exposes the WebView cookie store to JavaScript: setting, reading and expiring cookies for one
 * URL, and wiping them all. Each helper calls CookieSyncManager.createInstance with the activity
 * before getting the shared CookieManager. Each then answers through callbackContext, so the
 * JavaScript side receives the result on its success callback.
 */
package com.eldero.android.jssdklib.device;

import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.eldero.android.jssdklib.BaseCordovaPlugin;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Cookie操作插件
 */
public class CookiePlugin extends BaseCordovaPlugin{

    @Override
    protected boolean handleAction(String action, JSONArray args) throws JSONException {
        if("setCookie".equals(action)){
            setCookie(args.getString(0),args.getString(1));
            return true;
        }else if("getCookie".equals(action)){
            getCookie(args.getString(0));
            return true;
        }else if("removeCookie".equals(action)){
            removeCookie(args.getString(0));
            return true;
        }else if("removeallCookie".equals(action)){
            clearAllCookies();
            return true;
        }
        return true;
    }

    /**
     * 获取Cookie
     */
    private String getCookie(String url)
    {
        CookieSyncManager.createInstance(cordova.getActivity());
        CookieManager mgr=CookieManager.getInstance();
        String cookieStr = mgr.getCookie(url);
        // Sends the raw cookie header string for the URL, for example "a=1; b=2", or null when the
        // store holds none.
        callbackContext.success(cookieStr);
        return cookieStr;
    }

    /**
     * 清空Cookie
     */
    private void clearAllCookies()
    {
        CookieSyncManager.createInstance(cordova.getActivity());
        CookieManager mgr=CookieManager.getInstance();
        mgr.removeAllCookie();
        // The success reply carries no message.
        callbackContext.success();
    }

    /**
     * 设置Cookie
     */
    private void setCookie(String url,String cookie)
    {
        CookieSyncManager.createInstance(cordova.getActivity());
        CookieManager myCookieManager = CookieManager.getInstance();
        myCookieManager.setCookie(url, cookie);
        // The reply reflects only whether the cookie text was empty, not what the store kept: ""
        // gives "false" and "sid=1" gives "true".
        if(TextUtils.isEmpty(cookie)){

            callbackContext.success("false");
        }
        else{
            callbackContext.success("true");
        }
    }

    /**
     * 移除Cookie
     */
    private String removeCookie(String url) {
        String cookie = null;
        CookieSyncManager.createInstance(cordova.getActivity());
        CookieManager myCookieManager = CookieManager.getInstance();
        // 让该网址的每个Cookie立即过期
        cookie = myCookieManager.getCookie(url);
        // A missing cookie header yields an empty array, so the loop is skipped. For "a=1; b=2",
        // the names a and b are each rewritten with an empty value and an expiry at the epoch,
        // which marks them as expired.
        for (String pair : cookie == null ? new String[0] : cookie.split(";")) {
            myCookieManager.setCookie(url, pair.split("=")[0].trim() + "=; Expires=Thu, 01 Jan 1970 00:00:00 GMT");
        }
        // Reads the store again so the caller sees whatever survived, normally null or an empty
        // string.
        String cookieStr = myCookieManager.getCookie(url);
        callbackContext.success(cookieStr);
        return cookieStr;
    }

}
