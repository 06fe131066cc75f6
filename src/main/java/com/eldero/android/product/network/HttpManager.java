/*
 * A process-wide singleton for form-encoded POST requests over the org.xutils HTTP client. post
 * copies the parameter map into body parameters and adapts the library's callbacks to
 * ResponseCallback. Each deliver helper skips a null callback, so callers may ignore the outcome.
 * A blank success response is passed to onError with an empty message.
 */
package com.eldero.android.product.network;

import com.fenghj.android.utilslibrary.StringUtils;

import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class HttpManager {
    /**
     * volatile makes the double-checked locking below safe: other threads never see a partly built
     * instance.
     */
    private static volatile HttpManager instance;
    public static HttpManager getInstance(){
        if (instance == null){
            synchronized (HttpManager.class){
                // Checked again inside the lock so that two threads racing past the first check
                // create only one instance.
                if (instance == null){
                    instance = new HttpManager();
                }
            }
        }
        return instance;
    }

    /**
     * Results arrive through the library's callbacks, not as return values from post.
     */
    public interface ResponseCallback {
        void onSuccess(String result);
        void onError(String error);
        void onCancelled(Callback.CancelledException cex);
    }

    /**
     * A null callback silently drops the result; the same rule holds for cancel and error below.
     */
    private void deliverSuccess(final String result, final ResponseCallback callback){
        if (callback != null) {
            callback.onSuccess(result);
        }
    }

    private void deliverCancel(final Callback.CancelledException cex, final ResponseCallback callback){
        if (callback != null) {
            callback.onCancelled(cex);
        }
    }

    private void deliverError(final String error, final ResponseCallback callback){
        if (callback != null) {
            callback.onError(error);
        }
    }

    public void post(String uri,Map<String, String> params, final ResponseCallback callback){
        RequestParams requestParams = new RequestParams(uri);
        // A null or empty map sends the request with no body parameters.
        if (params != null && !params.isEmpty()) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                requestParams.addBodyParameter(entry.getKey(), entry.getValue());
            }
        }
        x.http().post(requestParams,new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // A response that StringUtils.isEmpty rejects goes to onError with an empty
                // message, so onSuccess gets only non-empty text.
                if (!StringUtils.isEmpty(result)) {
                    deliverSuccess(result,callback);
                }else {
                    deliverError("",callback);
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Passes only the exception message, which may be null; the isOnCallback flag and
                // the stack trace are dropped.
                deliverError(ex.getMessage(),callback);
            }
            @Override
            public void onCancelled(Callback.CancelledException cex) {
                deliverCancel(cex,callback);
            }
            @Override
            public void onFinished(){
            }
        });
    }

}
