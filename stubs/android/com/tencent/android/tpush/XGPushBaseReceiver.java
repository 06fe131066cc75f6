/*
 * Stand-in for the Tencent XG push SDK (com.tencent.android.tpush), which no registry serves: the app's
 * receiver. It turns the stand-in's broadcast (ACTION, with the int extras "type" and "code", and "token" or
 * "content") into the callbacks; declare the subclass in the manifest with an intent filter for ACTION.
 */
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {

    public static final String ACTION = "com.tencent.android.tpush.RESULT";
    public static final int REGISTER = 1;
    public static final int UNREGISTER = 2;
    public static final int CLICKED = 3;

    static Intent result(Context context, int type) {
        return new Intent(ACTION).setPackage(context.getPackageName()).putExtra("type", type).putExtra("code", 0);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int code = intent.getIntExtra("code", 0);
        // Only these three types are dispatched, so the tag, text-message and shown callbacks
        // never fire here, unlike in the real SDK.
        switch (intent.getIntExtra("type", 0)) {
            case REGISTER:
                // The result is empty and the broadcast's token extra goes unread, so no token
                // reaches the receiver here.
                onRegisterResult(context, code, new XGPushRegisterResult());
                break;
            case UNREGISTER:
                onUnregisterResult(context, code);
                break;
            case CLICKED:
                onNotifactionClickedResult(context, new XGPushClickedResult(intent.getStringExtra("content")));
                break;
            default:
                break;
        }
    }

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult message);

    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult message);
}
