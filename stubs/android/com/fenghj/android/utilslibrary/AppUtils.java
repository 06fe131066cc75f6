/*
 * Stand-in for the utils library com.fenghj.android.utilslibrary, which no registry serves:
 * the application context and installed-app helpers.
 */
package com.fenghj.android.utilslibrary;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public final class AppUtils {

    private static Application app;

    private AppUtils() {
    }

    public static void init(Context context) {
        app = (Application) context.getApplicationContext();
    }

    public static Context getContext() {
        return app;
    }

    public static Application getApp() {
        return app;
    }

    public static boolean isAppInstalled(String packageName) {
        try {
            app.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void launchApp(String packageName) {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            app.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
