/*
 * Reports the outcome of an operation as a success flag plus an accompanying object.
 */
package com.eldero.android.product.base.callback;

public interface ResultCallback {
    /**
     * 执行结果的回调方法
     */
    void onResult(boolean result, Object obj);
}
