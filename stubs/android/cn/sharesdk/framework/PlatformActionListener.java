/*
 * Stand-in for ShareSDK (cn.sharesdk), the social sign-in service, which is not rebuilt here: how a platform
 * tells the outcome of an action.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {

    void onComplete(Platform platform, int action, HashMap<String, Object> result);

    void onError(Platform platform, int action, Throwable throwable);

    void onCancel(Platform platform, int action);
}
