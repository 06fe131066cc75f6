/*
 * Stand-in for Apache Cordova (org.apache.cordova), whose served builds are androidx-only and can't run beside
 * the support library here: what a plugin asks of its host screen (the activity, results, permissions).
 */
package org.apache.cordova;

import android.app.Activity;
import android.content.Intent;

/**
 * Unlike Cordova's, it has no getThreadPool, getContext or setActivityResultCallback.
 */
public interface CordovaInterface {

    Activity getActivity();

    /** Starts the activity; its result goes to the plugin's onActivityResult. */
    void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode);

    boolean hasPermission(String permission);

    /** Asks Android for the permission; the answer goes to the plugin's onRequestPermissionResult. */
    void requestPermission(CordovaPlugin plugin, int requestCode, String permission);

    void requestPermissions(CordovaPlugin plugin, int requestCode, String[] permissions);
}
