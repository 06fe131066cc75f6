/*
 * Receives one praise outcome, success or error, followed by onFinished.
 */
package com.eldero.android.product.base.praise;

/**
 * 点赞结果回调
 */
public interface PraiseCallback {

    void onSuccess(PraiseResult result);

    void onError(String message);

    /** After either of the above. */
    void onFinished();
}
