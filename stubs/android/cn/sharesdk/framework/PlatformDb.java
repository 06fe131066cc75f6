/*
 * Stand-in for ShareSDK (cn.sharesdk), the social sign-in and share service, which no registry serves: what a
 * platform knows of its signed-in user; the stand-in signs no one in, so it stays empty.
 */
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

public class PlatformDb {

    private final Map<String, String> values = new HashMap<>();

    public String get(String key) {
        return values.get(key);
    }

    public String getUserId() {
        return get("userID");
    }

    public String getUserIcon() {
        return get("icon");
    }
}
