/*
 * Stand-in for Apache Cordova (org.apache.cordova), whose served builds are androidx-only and can't run beside
 * the support library here: the web view's settings by name (such as "AppendUserAgent").
 */
package org.apache.cordova;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class CordovaPreferences {

    private final Map<String, String> prefs = new HashMap<>();

    public void set(String name, String value) {
        prefs.put(name.toLowerCase(Locale.ENGLISH), value);
    }

    public String getString(String name, String defaultValue) {
        String value = prefs.get(name.toLowerCase(Locale.ENGLISH));
        return value == null ? defaultValue : value;
    }
}
