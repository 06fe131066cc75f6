/*
 * Gives Cordova plugins one entry point. It stores the call's callback in a shared field, then
 * tries three overridable hooks in turn and stops at the first that returns true.
 */
package com.eldero.android.jssdklib;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 插件基类：保存本次调用的回调，并把动作交给子类实现的方法处理
 */
public abstract class BaseCordovaPlugin extends CordovaPlugin {

    protected CallbackContext callbackContext;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        // Each call overwrites this field, so a subclass that replies later replies through the
        // most recent call's callback.
        this.callbackContext = callbackContext;
        return execute(action, args) || executeAction(action, args) || handleAction(action, args);
    }

    protected boolean execute(String action, JSONArray args) throws JSONException {
        return false;
    }

    protected boolean executeAction(String action, JSONArray args) throws JSONException {
        return false;
    }

    protected boolean handleAction(String action, JSONArray args) throws JSONException {
        return false;
    }
}
