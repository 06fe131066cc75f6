/*
 * Stand-in for the Tencent XG push SDK (com.tencent.android.tpush), which no registry serves: registering is
 * local: the device gets a token kept in the stand-in's own preferences, the callback hears of it on the main
 * thread, and the app's XGPushBaseReceiver gets the register or unregister result as a broadcast.
 */
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public final class XGPushManager {

    private XGPushManager() {
    }

    /**
     * The token is a random UUID and onFail is never called, unlike the real SDK, whose token
     * comes from its server and which reports failures.
     */
    public static void registerPush(Context context, final XGIOperateCallback callback) {
        final Context app = context.getApplicationContext();
        SharedPreferences preferences = app.getSharedPreferences("tpush", Context.MODE_PRIVATE);
        if (!preferences.contains("token")) {
            preferences.edit().putString("token", UUID.randomUUID().toString()).apply();
        }
        final String token = preferences.getString("token", "");
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) {
                callback.onSuccess(token, 0);
            }
            app.sendBroadcast(XGPushBaseReceiver.result(app, XGPushBaseReceiver.REGISTER).putExtra("token", token));
        });
    }

    public static void unregisterPush(Context context) {
        final Context app = context.getApplicationContext();
        new Handler(Looper.getMainLooper()).post(
                () -> app.sendBroadcast(XGPushBaseReceiver.result(app, XGPushBaseReceiver.UNREGISTER)));
    }
}
