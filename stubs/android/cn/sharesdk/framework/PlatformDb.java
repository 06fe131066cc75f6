/*
 * Stand-in for ShareSDK (cn.sharesdk), the social sign-in service, which is not rebuilt here: the signed-in
 * account of a platform, always empty since the stand-in signs no one in.
 */
package cn.sharesdk.framework;

public class PlatformDb {

    public String get(String key) {
        return null;
    }

    public String getUserId() {
        return null;
    }

    public String getUserName() {
        return null;
    }

    public String getUserIcon() {
        return null;
    }
}
