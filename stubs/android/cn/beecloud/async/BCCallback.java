/*
 * Stand-in for BeeCloud (cn.beecloud), the billing service, which is not rebuilt here: the answer to a request.
 */
package cn.beecloud.async;

public interface BCCallback {

    void done(BCResult result);
}
