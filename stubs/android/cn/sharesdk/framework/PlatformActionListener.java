/*
 * Stand-in for ShareSDK (cn.sharesdk), the social sign-in and share service, which no registry serves: hears how
 * a platform's action ended.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {

    void onComplete(Platform platform, int action, HashMap<String, Object> result);

    void onError(Platform platform, int action, Throwable error);

    void onCancel(Platform platform, int action);
}
