/*
 * Stand-in for BeeCloud (cn.beecloud), the billing service behind the pay screen, which is not rebuilt here: every
 * payment request is answered unpaid (FAIL), WeChat is never installed. Only a test's own call to
 * succeedNextPayment() makes the next request answer SUCCESS.
 */
package cn.beecloud;

import android.content.Context;

import cn.beecloud.async.BCCallback;
import cn.beecloud.entity.BCPayResult;

import java.util.Map;

public class BCPay {

    private static boolean succeedNext;

    private BCPay() {
    }

    /** For tests only: the next payment request answers SUCCESS. */
    public static void succeedNextPayment() {
        succeedNext = true;
    }

    public static void initWechatPay(Context context, String wechatAppId) {
    }

    public static BCPay getInstance(Context context) {
        return new BCPay();
    }

    public static boolean isWXAppInstalledAndSupported() {
        return false;
    }

    public static boolean isWXPaySupported() {
        return false;
    }

    public void reqAliPaymentAsync(String title, int fen, String billNo, Map<String, String> extras, BCCallback callback) {
        pay(callback);
    }

    public void reqWXPaymentAsync(String title, int fen, String billNo, Map<String, String> extras, BCCallback callback) {
        pay(callback);
    }

    public void reqUnionPaymentAsync(String title, int fen, String billNo, Map<String, String> extras, BCCallback callback) {
        pay(callback);
    }

    /**
     * The callback runs at once, inside the request call and on its thread; BeeCloud's own request
     * methods answer later, after their network call and payment screen.
     */
    private static void pay(BCCallback callback) {
        boolean paid = succeedNext;
        succeedNext = false;
        callback.done(paid ? new BCPayResult(BCPayResult.RESULT_SUCCESS, "", "")
                : new BCPayResult(BCPayResult.RESULT_FAIL, "FAIL_NETWORK_ISSUE", "no billing service"));
    }
}
